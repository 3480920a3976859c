/*
 * Follows the splash screen. A first launch waits on its start button, which pins the scan
 * shortcut and opens the guide with "first" set; later launches move on by themselves after a
 * delay to the guide, FTScene, GPScene or MainActivity, chosen by stored flags and granted
 * permissions. launchAndWait() pins that delay between 3000 and 3200 ms. Other tests check that a
 * tap or a recreated screen moves on only once, that the privacy link reaches the privacy text,
 * and that destroying the splash starts VolumeJService, which starts VolumeService unless it is
 * already live.
 */
package com.melnodex.volumebooster.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;

import booster.util.AdUtils;

import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.scene.GuideFragment.GuideActivity;
import com.melnodex.volumebooster.volumebooster.VolumeJService;
import com.melnodex.volumebooster.volumebooster.VolumeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SPLSceneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void framesDoNotMoveTheClock() {
        // Frame callbacks wait for the clock, so only idleFor moves time and the delay checks stay
        // exact.
        ShadowChoreographer.setPaused(true);
    }

    private Intent launchAndWait() {
        SPLScene splash = Robolectric.buildActivity(SPLScene.class).setup().get();
        // INVISIBLE because every caller has already raised the open count, unlike a first launch,
        // where the loading view is VISIBLE.
        assertEquals(View.INVISIBLE, splash.loadingView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Nothing has started by 3000 ms; by 3200 ms the splash has started the next screen and is
        // finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchWaitsForStartWhichCreatesTheShortcutAndOpensTheGuide() {
        SPLScene splash = Robolectric.buildActivity(SPLScene.class).setup().get();
        assertEquals(View.VISIBLE, splash.loadingView.getVisibility());
        // Creating the splash raises the stored open count from 0 to 1.
        assertEquals(1, AdUtils.getOpenCount(app));
        // Five seconds pass with nothing started: a first launch moves on only through the start
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.startButton.performClick();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("first", false));
        // The same click pins shortcut1, aimed at the scan screen SCScene.
        ShortcutInfo pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("shortcut1", pinned.getId());
        assertEquals(SCScene.class.getName(), pinned.getIntent().getComponent().getClassName());
    }

    @Test
    public void laterLaunchesMoveOnByThemselvesToTheNextStep() {
        // Raising the count before the first launch makes it a later launch; each launchAndWait
        // builds a new splash in the same test, so the flags set between them carry over.
        AdUtils.increaseOpenCount(app);
        assertEquals(GuideActivity.class.getName(), launchAndWait().getComponent().getClassName());
        AdUtils.setGuideShown(app, true);
        assertEquals(FTScene.class.getName(), launchAndWait().getComponent().getClassName());
        AdUtils.setFtSceneShown(app, true);
        assertEquals(GPScene.class.getName(), launchAndWait().getComponent().getClassName());
        // With the guide and FTScene flags set, GPScene stays the target until both permissions
        // are granted; after that MainActivity is.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void startTappedOrRotatedWithinTheDelayMovesOnOnce() {
        AdUtils.increaseOpenCount(app);
        SPLScene splash = Robolectric.buildActivity(SPLScene.class).setup().get();
        // A tap inside the delay moves on at once, and the timed move that follows starts no
        // second guide.
        splash.startButton.performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3112));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A splash destroyed before its delay ends plus a fresh one, as on rotation, must start
        // the guide once: a delayed start left by the destroyed one would queue a second intent
        // and fail the null check. The destroy also starts VolumeJService, but that is a service
        // start and stays out of this activity queue.
        Robolectric.buildActivity(SPLScene.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(SPLScene.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3112));
        // shadowOf(app) reads starts from every activity, so this one queue covers both splashes.
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void privacyLinkOpensThePrivacyText() {
        SPLScene splash = Robolectric.buildActivity(SPLScene.class).setup().get();
        splash.privacyLink.performClick();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        // The intent the link started is fed to a new PVCScene, whose whole window text is
        // searched for the privacy string.
        PVCScene scene = Robolectric.buildActivity(PVCScene.class, privacy).setup().get();
        assertTrue(shadowOf(scene.getWindow().getDecorView()).innerText().contains(app.getString(R.string.privacy_text)));
    }

    @Test
    public void remoteConfigValuesAreStored() {
        Robolectric.buildActivity(SPLScene.class).setup();
        assertEquals("", AdUtils.getMoreGame(app));
        assertEquals(0, AdUtils.getAdPercent(app));
    }

    @Test
    public void destroyingTheSplashSchedulesTheVolumeJob() {
        ActivityController<SPLScene> controller = Robolectric.buildActivity(SPLScene.class).setup();
        controller.destroy();
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(VolumeJService.class.getName(), job.getComponent().getClassName());
        assertTrue(app.getSharedPreferences("booster", 0).getLong("last_time_show", 0) > 0);

        // The same intent runs the job service: with VolumeService not live it starts
        // VolumeService, and with isLive set it starts nothing; each run uses a new service
        // instance and its own start id.
        Robolectric.buildService(VolumeJService.class, job).create().startCommand(0, 1);
        assertEquals(VolumeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        VolumeService.isLive = true;
        Robolectric.buildService(VolumeJService.class, job).create().startCommand(0, 2);
        assertNull(shadowOf(app).getNextStartedService());
        // isLive is static and outlives the test, so it is reset here for later tests.
        VolumeService.isLive = false;
    }
}
