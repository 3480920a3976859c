/*
 * Test helpers for the billing bind. bind routes the store's billing-service intent to a local
 * StoreBillingService and makes AsyncTask work run inline, while absent marks the same action
 * unbindable. Call one of them before launching a screen that binds billing.
 */
package com.melnodex.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The device's part for billing: the store app's billing service, here its stand-in, answers the bind. */
public final class Store {
    private Store() {
    }

    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    public static void bind() {
        Intent store = new Intent(BIND).setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                store, new ComponentName("com.android.vending", "StoreBillingService"), new StoreBillingService());
        // AsyncTask bodies then run on the calling thread, so billing work completes within the
        // same test step.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** A device without the store app: the bind is refused, so billing never becomes ready. */
    public static void absent() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BIND);
    }
}
