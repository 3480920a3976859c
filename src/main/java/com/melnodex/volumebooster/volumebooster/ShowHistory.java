/*
 * Writes the wall-clock time in milliseconds under last_time_show in the AdUtils preferences file,
 * overwriting any earlier value.
 */
package com.melnodex.volumebooster.volumebooster;

import android.content.Context;

import booster.util.AdUtils;

public class ShowHistory {

    /** Stores the current time as the last show time. */
    public static void saveLastTimeShow(Context context) {
        AdUtils.prefs(context).edit().putLong("last_time_show", System.currentTimeMillis()).apply();
    }
}
