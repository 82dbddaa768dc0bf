package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

// Replacement for the job dispatcher library's job; its settings travel in the JobInfo extras so that
// JobService can schedule a recurring job again after it runs.
public final class Job {

    final Class<?> service;
    final PersistableBundle extras;

    Job(Class<?> service, PersistableBundle extras) {
        this.service = service;
        this.extras = extras;
    }

    JobInfo toJobInfo(Context context) {
        JobInfo.Builder b = new JobInfo.Builder(extras.getString("tag").hashCode(),
                new ComponentName(context, service))
                .setMinimumLatency(extras.getInt("start") * 1000L)
                .setOverrideDeadline(extras.getInt("end") * 1000L)
                .setPersisted(extras.getInt("lifetime") == 2)
                .setExtras(extras);
        if (extras.getBoolean("anyNetwork"))
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        return b.build();
    }

    public static final class Builder {
        private Class<?> service;
        private final PersistableBundle extras = new PersistableBundle();

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            extras.putString("tag", tag);
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            extras.putInt("start", trigger.start);
            extras.putInt("end", trigger.end);
            return this;
        }

        // lifetime: 2 = forever (survives a reboot)
        public Builder a(int lifetime) {
            extras.putInt("lifetime", lifetime);
            return this;
        }

        // recurring
        public Builder a(boolean recurring) {
            extras.putBoolean("recurring", recurring);
            return this;
        }

        // constraint 2 = any network
        public Builder setConstraints(int[] constraints) {
            for (int c : constraints)
                if (c == 2)
                    extras.putBoolean("anyNetwork", true);
            return this;
        }

        // replace current: scheduling a tag's id always replaces its pending job
        public Builder b(boolean replaceCurrent) {
            return this;
        }

        // the platform's default backoff applies
        public Builder setRetryStrategy(RetryStrategy strategy) {
            return this;
        }

        public Job build() {
            return new Job(service, extras);
        }
    }
}
