// Stand-in for the job dispatcher's job service: a start of the service runs the job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "tag";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A plain start of the service runs the job here, while the library hands jobs to its
        // service through binding.
        onStartJob(new JobParameters(intent == null ? null : intent.getStringExtra(EXTRA_TAG)));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
