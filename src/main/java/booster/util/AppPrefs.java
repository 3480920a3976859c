/*
 * Flag accessors for the rate and reward dialogs, each defaulting to false, plus a reward
 * timestamp stored as a long.
 */
package booster.util;

import android.content.Context;

/** The rate and reward dialogs' stored state, in the same file as AdUtils. */
public class AppPrefs {

    public static boolean isRateShown(Context context) {
        return AdUtils.getFlag(context, "rate_shown", false);
    }

    public static void setRateShown(Context context, boolean shown) {
        AdUtils.setFlag(context, "rate_shown", shown);
    }

    public static boolean isRewardShown(Context context) {
        return AdUtils.getFlag(context, "reward_shown", false);
    }

    public static void setRewardShown(Context context, boolean shown) {
        AdUtils.setFlag(context, "reward_shown", shown);
    }

    /**
     * Stores the caller's long exactly as given, with no unit or range check.
     */
    public static void setRewardTime(Context context, long time) {
        AdUtils.prefs(context).edit().putLong("reward_time", time).apply();
    }
}
