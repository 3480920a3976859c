package com.melnodex.volumebooster.volumebooster;

import android.content.Context;

public class ShowHistory {

    /** Stores the current time as the last show time. */
    public static void saveLastTimeShow(Context context) {
        context.getSharedPreferences("booster", Context.MODE_PRIVATE).edit()
                .putLong("last_time_show", System.currentTimeMillis()).apply();
    }
}
