/*
 * Drives FTScene under Robolectric with SPLScene's static permissionsGranted and sdkReady set
 * beforehand. The tests check what opening stores, how buy behaves with and without the billing
 * bind, and where purchase, continue and back lead. In these cases the next screen is MainActivity
 * only when both flags are true, and GPScene otherwise.
 */
package com.melnodex.volumebooster.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import booster.util.AdUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FTSceneTest {

    /**
     * Both SPLScene flags are set before the Activity is built, and the main looper is idled so
     * work posted during setup has run before assertions.
     */
    private static FTScene open(boolean granted, boolean ready) {
        SPLScene.permissionsGranted = granted;
        SPLScene.sdkReady = ready;
        FTScene scene = Robolectric.buildActivity(FTScene.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return scene;
    }

    /**
     * Checks both that the expected Activity was started and that the scene finished itself, so
     * back cannot return to it.
     */
    private static void assertWentOn(FTScene scene, Class<? extends Activity> next) {
        assertEquals(next.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scene.isFinishing());
    }

    @Test
    public void openingRecordsItAndStoresMoreGameAndBuyWaitsForBilling() {
        // Buying before billing is ready yields the initiate-purchase toast instead of a request
        // to the store.
        Store.absent();
        FTScene scene = open(true, true);
        assertTrue(AdUtils.isFtSceneShown(scene));
        assertEquals("", AdUtils.getMoreGame(scene));
        scene.findViewById(R.id.button_buy).performClick();
        assertEquals("Unable to initiate purchase", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyWhenReadyIsRefusedByTheStore() {
        // With the bind answered, billing is ready, and the store's reply to the purchase request
        // produces the process-billing toast.
        Store.bind();
        FTScene scene = open(true, true);
        scene.findViewById(R.id.button_buy).performClick();
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseSetsPremiumAndGoesOnByPermissions() {
        FTScene scene = open(true, true);
        // Called directly, as the billing callback would be; a null details argument is enough for
        // this path.
        scene.onProductPurchased("sub", null);
        assertTrue(AdUtils.isPremium(scene));
        // A non-empty FirebaseAnalytics log shows that an analytics event was recorded on
        // purchase.
        assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        assertWentOn(scene, MainActivity.class);

        scene = open(true, false);
        scene.onProductPurchased("sub", null);
        assertWentOn(scene, GPScene.class);
    }

    @Test
    public void continueAndBackGoOnByPermissionsAndShowTheInterstitial() {
        // A loaded interstitial is placed in SPLScene's static slot; isLoaded turning false
        // afterwards shows the scene used it while leaving.
        SPLScene.interstitialAd = loadedAd();
        FTScene scene = open(true, true);
        scene.findViewById(R.id.button_continue).performClick();
        assertWentOn(scene, MainActivity.class);
        assertFalse(SPLScene.interstitialAd.isLoaded());

        SPLScene.interstitialAd = loadedAd();
        scene = open(false, true);
        scene.onBackPressed();
        assertWentOn(scene, GPScene.class);
        assertFalse(SPLScene.interstitialAd.isLoaded());
    }

    private static InterstitialAd loadedAd() {
        // Idling lets the load callback run, so the ad reports loaded before the test uses it.
        InterstitialAd ad = new InterstitialAd(RuntimeEnvironment.getApplication());
        ad.loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }
}
