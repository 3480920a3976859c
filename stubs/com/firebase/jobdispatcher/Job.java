// Stand-in for the job dispatcher's job: the service to run and its tag (the job runs once, at once).
package com.firebase.jobdispatcher;

public final class Job {
    Class<? extends JobService> service;
    String tag;

    public static final class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        /**
         * These setters ignore their arguments, while the library's builder records them on the
         * job.
         */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Job build() {
            return job;
        }
    }
}
