/*
 * Drives the main screen under Robolectric: launch() builds and resumes a MainActivity and drains
 * the main looper, then each test clicks views, presses dialog buttons or back, and checks toasts,
 * dialogs, started activities and stored flags. Flags written through AdUtils and AppPrefs carry
 * over between the several launches inside one test, which is how later launches see open counts,
 * rated, premium and reward flags. Interstitial shows are counted by swapping the static AdMob
 * field for a delegating wrapper. idle(ms) moves the main looper's clock so delayed work, such as
 * the menu appearing, runs.
 */
package com.melnodex.volumebooster.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import booster.adapter.SceneFragmentAdapter;
import booster.util.AdUtils;
import booster.util.AppPrefs;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.Store;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import me.crosswall.lib.coverflow.core.PagerContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The interstitial fields are static, so they outlive a test's fresh application and
        // preferences; clearing them keeps one test's ads out of the next. Because Store.bind()
        // runs before every test, purchase clicks end in "Unable to process billing" unless a test
        // calls Store.absent(), after which a new screen answers "Unable to initiate purchase".
        MainActivity.admobInterstitial = null;
        MainActivity.facebookInterstitial = null;
        Store.bind();
    }

    /**
     * Every call creates a new activity in the same test, so flags a previous launch stored are
     * read by the next; idle(0) runs what the screen posted during setup, such as its first dialog
     * or the load callback the Facebook InterstitialAd stub posts.
     */
    private static MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return a;
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; 0 runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles after the click so work the button's listener posted has run before the caller checks
     * toasts or started activities.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    /** Counts the shows of the screen's AdMob interstitial; all else goes on to the screen's own ad. */
    private static AtomicInteger countShows(Activity a) {
        // Reads the ad the launched screen stored, so this must be called after launch: over the
        // null left by setUp every delegated call would throw NullPointerException.
        InterstitialAd ad = MainActivity.admobInterstitial;
        AtomicInteger shows = new AtomicInteger();
        // The wrapper replaces the static field, so the screen's later show() calls pass through
        // the counter, while isLoaded and loadAd go straight to the captured ad.
        MainActivity.admobInterstitial = new InterstitialAd(a) {
            @Override public boolean isLoaded() { return ad.isLoaded(); }
            @Override public void loadAd(AdRequest request) { ad.loadAd(request); }
            @Override public void show() { shows.incrementAndGet(); ad.show(); }
        };
        return shows;
    }

    /** Draws frames, as a device does, until the cover scroll settles and the scene pager is on n. */
    private static void settle(Activity a, ViewPager scenes, int n) {
        View decor = a.getWindow().getDecorView();
        // Needs the decor already laid out, as setup() leaves it; a zero width or height would
        // make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 100 frames of 16 ms, about 1.6 s of clock, so a pager that never reaches n ends
        // the loop and the caller's assertions report it instead of the test hanging.
        for (int frame = 0; frame < 100 && scenes.getCurrentItem() != n; frame++) {
            decor.draw(canvas);
            idle(16);
        }
    }

    private static ViewPager covers(Activity a) {
        // The cover pager sits inside a PagerContainer and is reached through getViewPager rather
        // than by its own id.
        return ((PagerContainer) a.findViewById(R.id.scene_pager_container)).getViewPager();
    }

    private static int children(Activity a, int id) {
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    @Test
    public void coverSelectsTitleScenePageAndInterstitial() {
        MainActivity a = launch();
        ViewPager covers = covers(a), scenes = a.findViewById(R.id.scene_pager);
        TextView title = a.findViewById(R.id.txt_title);
        SceneFragmentAdapter pages = (SceneFragmentAdapter) scenes.getAdapter();
        assertEquals(5, covers.getAdapter().getCount());
        assertEquals(1, covers.getCurrentItem());
        assertEquals(a.getString(R.string.scene_intro_hint), title.getText().toString());
        AtomicInteger shows = countShows(a);
        // Indexed by page position: titles[n] is the text both the title view and scene page n
        // show once cover n is selected.
        int[] titles = {R.string.scene_intro_reward, R.string.scene_intro_hint, R.string.scene_intro_prompt,
            R.string.scene_intro_purchase, R.string.scene_intro_loading};
        // Visits every page and ends back on 1, the start page, which is checked only after moving
        // away from it.
        for (int n : new int[] {2, 3, 4, 0, 1}) {
            View page = pages.getFragment(n).getView();
            // Clears earlier animations so the size of 1 checked below counts only the one this
            // selection starts.
            shadowOf(page).clearAnimations();
            int before = shows.get();
            covers.setCurrentItem(n);
            settle(a, scenes, n);
            assertEquals(a.getString(titles[n]), title.getText().toString());
            assertEquals(n, scenes.getCurrentItem());
            assertEquals(a.getString(titles[n]), ((TextView) page).getText().toString());
            assertEquals(1, shadowOf(page).getAnimations().size());
            // Only pages 0 and 4 show an interstitial: stepping 3 to 4 lifts the count from 0 to
            // 1, 4 to 0 lifts it to 2, and the other steps leave it unchanged.
            assertEquals(n == 0 || n == 4 ? before + 1 : before, shows.get());
        }
    }

    @Test
    public void resultOfRequestOneSelectsEqualizerOrMusicCover() {
        MainActivity a = launch();
        // Request code 1 with an unknown result leaves the cover on 1; equalizer then moves the
        // same screen to 2 and music to 4.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "other"));
        assertEquals(1, covers(a).getCurrentItem());
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "equalizer"));
        assertEquals(2, covers(a).getCurrentItem());
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "music"));
        assertEquals(4, covers(a).getCurrentItem());
    }

    @Test
    public void purchaseButtonWhenReadyPurchasedAndBeforeReady() {
        MainActivity a = launch();
        a.findViewById(R.id.btn_purchase).performClick();
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());
        // Passing the purchase key's id with null details is enough to store premium.
        a.onProductPurchased(a.getString(R.string.key_purchase_application), null);
        assertEquals("Thanks for your Purchased!", ShadowToast.getTextOfLatestToast());
        assertTrue(AdUtils.isPremium(ctx));
        Store.absent();
        // The screen launched after Store.absent() answers the click with a different toast; the
        // earlier screen a is not reused.
        launch().findViewById(R.id.btn_purchase).performClick();
        assertEquals("Unable to initiate purchase", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensSettingsWithInterstitial() {
        MainActivity a = launch();
        AtomicInteger shows = countShows(a);
        a.findViewById(R.id.btn_settings).performClick();
        // getNextStartedActivity takes this intent off the queue, so it reads the start the
        // settings click caused.
        assertEquals(STTScene.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shows.get());
    }

    @Test
    public void giftAcceptShowsRewardedAdAndHidesBanner() {
        MainActivity a = launch();
        View banner = a.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        a.findViewById(R.id.btn_gift).performClick();
        AlertDialog gift = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gift for you", shadowOf(gift).getTitle().toString());
        // The gift dialog's accept is its negative button; it leads to the rewarded ad's thank-you
        // toast and hides the banner container.
        press(gift, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Thank you! Enjoy!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rewardOfferShownOnceAndItsOkShowsRewardedAd() {
        launch();
        // The offer is the first dialog a fresh screen shows, and showing it already stores the
        // reward flag before any button is pressed.
        AlertDialog offer = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(ctx.getString(R.string.reward_msg), shadowOf(offer).getMessage().toString());
        assertTrue(AppPrefs.isRewardShown(ctx));
        press(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Thank you! Enjoy!", ShadowToast.getTextOfLatestToast());
        // The second launch reads the stored flag, so among all dialogs shown in this test the
        // offer's message still appears only once.
        launch();
        int offers = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (ctx.getString(R.string.reward_msg).equals(shadowOf((AlertDialog) dialog).getMessage().toString()))
                offers++;
        assertEquals(1, offers);
    }

    @Test
    public void rateDialogAfterRewardOfferStartsPurchaseOnce() {
        AppPrefs.setRewardShown(ctx, true);
        // With the offer already marked shown, the rate dialog is the latest dialog this launch
        // shows.
        launch();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.rate_msg), shadowOf(rate).getMessage().toString());
        // Its positive button starts a purchase, which the store bound in setUp turns into the
        // billing error toast.
        press(rate, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());
        launch();
        // The latest dialog is still the same instance, so the second launch showed no dialog at
        // all.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backShowsInterstitialThenMenuForEvenCountOrRatedAndFinishesPremium() {
        // Fresh preferences give an open count of 0, which is even, so back leads to the menu.
        MainActivity a = launch();
        View menu = a.findViewById(R.id.menuLayout);
        AtomicInteger shows = countShows(a);
        // Back shows the interstitial at once; the menu only becomes visible after the clock moves
        // 300 ms.
        a.onBackPressed();
        assertEquals(1, shows.get());
        idle(300);
        assertEquals(View.VISIBLE, menu.getVisibility());
        a.findViewById(R.id.aboutButton).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        a.onBackPressed();
        idle(300);
        // Tapping the menu layout itself also closes the menu.
        menu.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        a.onBackPressed();
        idle(300);
        a.findViewById(R.id.exitButton).performClick();
        assertTrue(a.isFinishing());

        // Open count 1 is odd, but the rated flag still lets back reach the menu.
        AdUtils.increaseOpenCount(ctx);
        AdUtils.setRated(ctx, true);
        a = launch();
        a.onBackPressed();
        idle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuLayout).getVisibility());

        // With premium set, back neither shows the menu nor waits: the screen finishes without
        // idling.
        AdUtils.setPremium(ctx, true);
        a = launch();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static RatingBar findRatingBar(View v) {
        // Depth-first search that stops at the first RatingBar found; it gives null when the tree
        // has none, which would make rateWithStars throw on setRating.
        RatingBar bar = v instanceof RatingBar ? (RatingBar) v : null;
        for (int i = 0; bar == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            bar = findRatingBar(((ViewGroup) v).getChildAt(i));
        return bar;
    }

    /** Unrated on an odd open count, back brings the rating prompt: rate it with stars. */
    private Intent rateWithStars(int stars) {
        // Cleared first so a second call in one test gets the prompt again, whatever the previous
        // rating stored.
        AdUtils.setRated(ctx, false);
        MainActivity a = launch();
        a.onBackPressed();
        // The prompt is already the latest dialog right after back, without idling.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        findRatingBar(prompt.getWindow().getDecorView()).setRating(stars);
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void ratingBelowFourStarsSendsFeedbackFromFourOpensStore() {
        // One open makes the count odd, which with rated false brings the prompt: 3 stars lead to
        // a chooser, 4 stars to the store page for this package.
        AdUtils.increaseOpenCount(ctx);
        assertEquals(Intent.ACTION_CHOOSER, rateWithStars(3).getAction());
        Intent store = rateWithStars(4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + ctx.getPackageName(), store.getDataString());
    }

    @Test
    public void ratingNeverSendsFeedbackMarksRatedAndFinishes() {
        AdUtils.increaseOpenCount(ctx);
        MainActivity a = launch();
        a.onBackPressed();
        // The negative button also sends feedback, and it sets rated and finishes the screen.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(AdUtils.isRated(ctx));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannersInBothContainersUnlessPremium() {
        MainActivity a = launch();
        assertEquals(1, children(a, R.id.ad_layout));
        assertEquals(1, children(a, R.id.menu_ad_layout));
        AdUtils.setPremium(ctx, true);
        a = launch();
        // Both sums are of child counts, never negative, so 0 means the bottom and menu containers
        // are both empty under premium.
        assertEquals(0, children(a, R.id.ad_layout) + children(a, R.id.menu_ad_layout));
    }

    @Test
    public void adPercentPicksInterstitialNetwork() {
        // A saved value of 99 makes the launch set up an AdMob interstitial that has loaded by the
        // end of launch's idle, and -1 a Facebook one; each launch here sets only one of the two
        // fields.
        AdUtils.saveAdSourceConfig(ctx, 99);
        launch();
        assertTrue(MainActivity.admobInterstitial.isLoaded());
        assertNull(MainActivity.facebookInterstitial);
        // Cleared by hand because the static field would otherwise still hold the first launch's
        // ad and fail the null check below.
        MainActivity.admobInterstitial = null;
        AdUtils.saveAdSourceConfig(ctx, -1);
        launch();
        // isAdLoaded is true because the load the Facebook stub posts ran during launch's idle(0).
        assertTrue(MainActivity.facebookInterstitial.isAdLoaded());
        assertNull(MainActivity.admobInterstitial);
    }

    @Test
    public void recreatedScreenShowsItsOwnAdOnBackAndGoesOnToItsMenu() {
        AdUtils.saveAdSourceConfig(ctx, 99);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        // The config changes between creation and recreate(), so the recreated screen sets up its
        // ad under -1 while the first instance was built under 99; back on the new instance must
        // still bring its menu after 300 ms.
        AdUtils.saveAdSourceConfig(ctx, -1);
        MainActivity a = controller.recreate().get();
        idle(0);
        a.onBackPressed();
        idle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuLayout).getVisibility());
    }
}
