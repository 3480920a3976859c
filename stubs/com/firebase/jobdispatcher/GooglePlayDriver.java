// Stand-in for the job dispatcher's Google Play driver: it hands jobs to the device itself.
package com.firebase.jobdispatcher;

import android.content.Context;

/**
 * Only keeps the context; it schedules nothing itself.
 */
public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
