package com.firebase.jobdispatcher;

// Replacement for the job dispatcher library's trigger: an execution window in seconds from now.
public final class Trigger {

    final int start, end;

    private Trigger(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
