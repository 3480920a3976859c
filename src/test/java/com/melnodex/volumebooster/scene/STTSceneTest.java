/*
 * Drives the settings screen: the guide and privacy buttons each start their screen and use up a
 * preloaded AdMob interstitial, rate opens the store page, create-shortcut pins shortcut1, and the
 * up arrow finishes. Remove-ads answers "Unable to initiate purchase" after Store.absent() and
 * "Unable to process billing" after Store.bind(), and onProductPurchased with remove_ads stores
 * premium. There is no @Before here, so each test sets the static interstitial and the store state
 * it needs.
 */
package com.melnodex.volumebooster.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import booster.util.AdUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.Store;
import com.melnodex.volumebooster.scene.GuideFragment.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class STTSceneTest {

    private static void assertOpensWithAnInterstitial(STTScene settings, int button, Class<?> screen) {
        // Installs a fresh AdMob interstitial in the static field the screen reads, then loads it
        // and idles so work the load posted has run before the click.
        MainActivity.admobInterstitial = new InterstitialAd(settings);
        MainActivity.admobInterstitial.loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(button).performClick();
        assertEquals(screen.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The ad reading as not loaded after the click is how the helper tells that the click
        // showed it.
        assertFalse(MainActivity.admobInterstitial.isLoaded());
    }

    @Test
    public void buttonsOpenTheirScreensAndTheUpArrowCloses() {
        STTScene settings = Robolectric.buildActivity(STTScene.class).setup().get();
        assertOpensWithAnInterstitial(settings, R.id.btn_guide, GuideActivity.class);
        assertOpensWithAnInterstitial(settings, R.id.btn_privacy, PVCScene.class);
        // Cleared so the remaining buttons run with no interstitial in place.
        MainActivity.admobInterstitial = null;

        settings.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.melnodex.volumebooster",
                shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.btn_create_shortcut).performClick();
        assertEquals("shortcut1", settings.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());

        // Up must be enabled on the support action bar; clicking the home item then finishes the
        // screen.
        int options = settings.getSupportActionBar().getDisplayOptions();
        assertTrue((options & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void removeAdsBeforeBillingIsReady() {
        // Called before the screen is built, so this screen answers the click with "Unable to
        // initiate purchase".
        Store.absent();
        STTScene settings = Robolectric.buildActivity(STTScene.class).setup().get();
        settings.findViewById(R.id.btn_remove_ads).performClick();
        assertEquals("Unable to initiate purchase", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsIsRefusedByTheStoreAndAPurchaseSetsPremium() {
        Store.bind();
        STTScene settings = Robolectric.buildActivity(STTScene.class).setup().get();
        // Idles so what setup posted with the store bound has run before the click; the toast then
        // reports billing failing rather than the purchase not starting.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.btn_remove_ads).performClick();
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());

        // The remove_ads id with null details is enough to store premium.
        settings.onProductPurchased("remove_ads", null);
        assertTrue(AdUtils.isPremium(settings));
    }
}
