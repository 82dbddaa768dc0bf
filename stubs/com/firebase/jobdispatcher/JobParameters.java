package com.firebase.jobdispatcher;

// Replacement for the job dispatcher library's job parameters: wraps the platform's.
public final class JobParameters {

    final android.app.job.JobParameters params;

    JobParameters(android.app.job.JobParameters params) {
        this.params = params;
    }
}
