/*
 * Thin accessors over one private SharedPreferences file. Each reader has a fixed default, and
 * each writer uses apply, which updates the in-memory copy at once and persists in the background.
 * The package-private getFlag and setFlag are shared with AppPrefs and SoundFlags, so all their
 * keys live in this same file and must not collide.
 */
package booster.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state, one key per value, in the "booster" preferences file.
 */
public class AdUtils {

    /**
     * Android caches SharedPreferences per name, so the repeated lookups in every accessor return
     * the same instance.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("booster", Context.MODE_PRIVATE);
    }

    static boolean getFlag(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    static void setFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isPremium(Context context) {
        return getFlag(context, "premium", false);
    }

    public static void setPremium(Context context, boolean premium) {
        setFlag(context, "premium", premium);
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        setFlag(context, "subscribed", subscribed);
    }

    public static int getOpenCount(Context context) {
        return prefs(context).getInt("open_count", 0);
    }

    public static void increaseOpenCount(Context context) {
        // An absent count reads as 0, so the first call stores 1, the next 2, and so on.
        prefs(context).edit().putInt("open_count", getOpenCount(context) + 1).apply();
    }

    public static String getMoreGame(Context context) {
        // When nothing is stored the result is the string "false", not a boolean.
        return prefs(context).getString("more_game", "false");
    }

    public static void setMoreGame(Context context, String moreGame) {
        prefs(context).edit().putString("more_game", moreGame).apply();
    }

    /** Stores the AdMob share (0..100) of the interstitial draw; getAdPercent reads it. */
    public static void saveAdSourceConfig(Context context, int percent) {
        // No range check happens here; keeping the value within 0..100 is the caller's job.
        prefs(context).edit().putInt("ad_percent", percent).apply();
    }

    public static int getAdPercent(Context context) {
        // With nothing saved yet the share reads as 100.
        return prefs(context).getInt("ad_percent", 100);
    }

    public static boolean isRated(Context context) {
        return getFlag(context, "rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        setFlag(context, "rated", rated);
    }

    public static boolean isGuideShown(Context context) {
        return getFlag(context, "guide_shown", false);
    }

    public static void setGuideShown(Context context, boolean shown) {
        setFlag(context, "guide_shown", shown);
    }

    public static boolean isFtSceneShown(Context context) {
        return getFlag(context, "ft_scene_shown", false);
    }

    public static void setFtSceneShown(Context context, boolean shown) {
        setFlag(context, "ft_scene_shown", shown);
    }
}
