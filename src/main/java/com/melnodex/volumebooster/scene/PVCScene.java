/*
 * A static screen: onCreate only sets the privacy layout, so everything it shows comes from that
 * layout.
 */
package com.melnodex.volumebooster.scene;

import android.app.Activity;
import android.os.Bundle;

import com.melnodex.volumebooster.R;

/** The privacy screen; its layout shows the privacy text. */
public class PVCScene extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_pvc);
    }
}
