/*
 * Checks the guide screen: creating it stores the guide-shown flag, and its OK button finishes it.
 * With the "first" extra set it then starts FTScene; opened without that extra, as from settings,
 * it starts nothing.
 */
package com.melnodex.volumebooster.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import booster.util.AdUtils;

import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.scene.GuideFragment.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Used by both tests: the intent decides only what, if anything, starts once the guide has
     * finished.
     */
    private GuideActivity openAndClose(Intent intent) {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertTrue(AdUtils.isGuideShown(guide));
        guide.findViewById(R.id.btn_guide_ok).performClick();
        assertTrue(guide.isFinishing());
        return guide;
    }

    @Test
    public void firstGuideLeadsOnToTheOffer() {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("first", true);
        Intent next = shadowOf(openAndClose(first)).getNextStartedActivity();
        assertEquals(FTScene.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideFromSettingsJustCloses() {
        // A bare intent carries no "first" extra, so the guide behaves as if opened from settings
        // and starts no next screen.
        assertNull(shadowOf(openAndClose(new Intent())).getNextStartedActivity());
    }
}
