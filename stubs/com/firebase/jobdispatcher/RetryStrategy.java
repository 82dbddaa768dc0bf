package com.firebase.jobdispatcher;

// Replacement for the job dispatcher library's retry strategy; d keeps the platform's default backoff.
public final class RetryStrategy {

    public static final RetryStrategy d = new RetryStrategy();

    private RetryStrategy() {
    }
}
