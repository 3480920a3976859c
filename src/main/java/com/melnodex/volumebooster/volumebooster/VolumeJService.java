/*
 * A job that starts VolumeService when the service's static isLive flag is false. Returning false
 * from onStartJob reports the work as already done, and false from onStopJob asks for no
 * reschedule.
 */
package com.melnodex.volumebooster.volumebooster;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/** The dispatcher's job ("VolumeJService"): starts VolumeService unless it is live. */
public class VolumeJService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        if (!VolumeService.isLive)
            startService(new Intent(this, VolumeService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
