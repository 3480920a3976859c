/*
 * A read-only view over four boolean keys in the AdUtils file, one per stream. The key strings
 * must match whatever writes them exactly, or the default true is read instead.
 */
package booster.util;

import android.content.Context;

/** Which streams the boost scan rewrites; each is on unless stored off. */
public class SoundFlags {

    public static boolean isMediaEnabled(Context context) {
        return AdUtils.getFlag(context, "media_enabled", true);
    }

    public static boolean isRingEnabled(Context context) {
        return AdUtils.getFlag(context, "ring_enabled", true);
    }

    public static boolean isAlarmEnabled(Context context) {
        return AdUtils.getFlag(context, "alarm_enabled", true);
    }

    public static boolean isNotificationEnabled(Context context) {
        return AdUtils.getFlag(context, "notification_enabled", true);
    }
}
