package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;
import android.content.Context;

// Replacement for the job dispatcher library: hands the jobs to Android's JobScheduler,
// one fixed job id per tag (its hashCode).
public final class FirebaseJobDispatcher {

    private final Context context;

    public FirebaseJobDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    // cancel by tag
    public void a(String tag) {
        scheduler().cancel(tag.hashCode());
    }

    // new builder
    public Job.Builder a() {
        return new Job.Builder();
    }

    // schedule; a pending job with the same tag is replaced
    public int a(Job job) {
        return scheduler().schedule(job.toJobInfo(context));
    }
}
