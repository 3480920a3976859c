/*
 * Walks the app's opening flow under Robolectric, starting from the launcher intent. Each Activity
 * is built, its visible texts are printed, and its NEXT button is clicked; the Activity that click
 * starts becomes the next screen. The walk stops at a screen missing from NEXT or when a click
 * starts nothing. Store.bind runs first so the billing bind is answered.
 */
package com.melnodex.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The app's start, as a device runs it: `mvn test -Dtest=StartExample`. It binds the store's billing intent
 * to the store stand-in (the device's part), launches the launcher Activity, taps Start and follows every
 * Activity the app starts, tapping the button that leads on, and prints each screen's name and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /** The button that leads on from each screen; a screen without one is where the walk ends. */
    private static final Map<String, Integer> NEXT = Map.of(
            "SPLScene", R.id.btn_start, "GuideActivity", R.id.btn_guide_ok, "FTScene", R.id.button_continue);

    @Test
    public void start() throws Exception {
        Store.bind();
        Context context = RuntimeEnvironment.getApplication();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            // The class is resolved from the intent's component name, so an intent without an
            // explicit component would fail here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs queued main-thread work so posted UI updates are in place before the screen is
            // printed.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("== " + type.getSimpleName());
            print(activity.getWindow().getDecorView());
            Integer next = NEXT.get(type.getSimpleName());
            if (next == null)
                break;
            activity.findViewById(next).performClick();
            // Null when the click started no Activity, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
