/*
 * Static ad and remote-config helpers. loadBanner checks the premium flag in AdUtils before
 * creating and requesting a banner, and buildExtras returns a fixed extras bundle. readConfig
 * reads a remote-config string, which readConfigValue can then parse as a JSON object to pick out
 * one key.
 */
package booster.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.volumebooster.AppConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdHelper {

    /** Adds an AdMob banner (a medium rectangle when large) to the container, unless premium. */
    public static void loadBanner(LinearLayout container, Activity activity, boolean large) {
        if (AdUtils.isPremium(activity))
            return;
        AdView adView = new AdView(activity);
        // With large true the banner is the 300x250 medium rectangle; with false it is the
        // standard 320x50 banner.
        adView.setAdSize(large ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** The network extras that ask AdMob for non-personalised ads. */
    public static Bundle buildExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /** The remote-config string of key. */
    public static String readConfig(Context context, String key) {
        return AppConfigManager.getInstance().getConfig().getString(key);
    }

    /** The value of key in a JSON object string, e.g. a readConfig result. */
    public static String readConfigValue(String config, String key) throws JSONException {
        // Throws JSONException when config is not a JSON object or lacks key; non-string values
        // come back converted to text.
        return new JSONObject(config).getString(key);
    }
}
