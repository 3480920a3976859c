/*
 * Checks the scan screen: on creation it shows the scanning view and one banner, after 3200 ms of
 * clock it switches to the idle view with the optimized status, and the start button begins a new
 * scan. Under premium no banner is added. @Before registers the scan sound with ShadowMediaPlayer
 * and pauses the choreographer, so only idleFor moves time.
 */
package com.melnodex.volumebooster.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import booster.util.AdUtils;

import com.melnodex.volumebooster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SCSceneTest {

    @Before
    public void mediaInfoOfTheScanSound() {
        // Paused, the choreographer runs frame callbacks only as the test advances the clock,
        // keeping the 3000 and 3200 ms checks exact.
        ShadowChoreographer.setPaused(true);
        // ShadowMediaPlayer needs info for each data source the screen plays; this gives the
        // scan_ok raw resource a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.melnodex.volumebooster/" + R.raw.scan_ok),
                new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @Test
    public void scanShowsTheResultAfterItsDelayAndStartScansAgain() {
        SCScene scene = Robolectric.buildActivity(SCScene.class).setup().get();
        assertEquals(View.VISIBLE, scene.scanningView.getVisibility());
        assertEquals(View.GONE, scene.idleView.getVisibility());
        assertEquals(1, ((ViewGroup) scene.findViewById(R.id.scan_ad_layout)).getChildCount());

        // At 3000 ms the result is not yet shown; 200 ms more, 3200 in all, shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, scene.idleView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, scene.idleView.getVisibility());
        assertEquals("Sound optimized 100%", ((TextView) scene.findViewById(R.id.txt_status)).getText().toString());
        assertEquals(View.GONE, scene.startButton.getVisibility());

        // performClick fires the listener even though the button is GONE, which is how the test
        // restarts the scan.
        scene.startButton.performClick();
        assertEquals(View.VISIBLE, scene.scanningView.getVisibility());
        assertEquals(View.GONE, scene.idleView.getVisibility());
    }

    @Test
    public void premiumShowsNoBanner() {
        AdUtils.setPremium(RuntimeEnvironment.getApplication(), true);
        SCScene scene = Robolectric.buildActivity(SCScene.class).setup().get();
        assertEquals(0, ((ViewGroup) scene.findViewById(R.id.scan_ad_layout)).getChildCount());
    }
}
