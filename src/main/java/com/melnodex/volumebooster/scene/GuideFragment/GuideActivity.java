/*
 * The seen flag is written in onCreate, before any tap, so leaving by back still counts as shown.
 * OK always finishes, so FTScene, when started, replaces the guide and back from it does not
 * return here.
 */
package com.melnodex.volumebooster.scene.GuideFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import booster.util.AdUtils;

import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.scene.FTScene;

/**
 * The guide screen. Opening it records it as shown; its button closes it and, when opened
 * with extra "first", goes on to the first-time offer.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_guide);
        AdUtils.setGuideShown(this, true);
        findViewById(R.id.btn_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An intent without the extra reads as false, so only callers that set it lead on
                // to FTScene.
                if (getIntent().getBooleanExtra("first", false))
                    startActivity(new Intent(GuideActivity.this, FTScene.class));
                finish();
            }
        });
    }
}
