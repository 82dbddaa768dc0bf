package com.firebase.jobdispatcher;

import android.os.PersistableBundle;

// Replacement for the job dispatcher library's service: bridges Android's JobService to a()/b().
public abstract class JobService extends android.app.job.JobService {

    // start of a job; true while work goes on after return
    public abstract boolean a(JobParameters params);

    // the job is stopped early; true to run it again
    public abstract boolean b(JobParameters params);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return a(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return b(new JobParameters(params));
    }

    // A recurring job is scheduled again once it has finished.
    public final void jobFinished(JobParameters params, boolean needsReschedule) {
        jobFinished(params.params, needsReschedule);
        PersistableBundle extras = params.params.getExtras();
        if (extras.getBoolean("recurring"))
            new FirebaseJobDispatcher(this).a(new Job(getClass(), extras));
    }
}
