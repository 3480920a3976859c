package com.melnodex.volumebooster.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import booster.util.AdUtils;

import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FTSceneTest {

    @Test
    public void buyWhenReadyIsRefusedByTheStore() {
        Store.bind();
        FTScene scene = Robolectric.buildActivity(FTScene.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdUtils.isFtSceneShown(scene));
        scene.findViewById(R.id.button_buy).performClick();
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());
    }
}
