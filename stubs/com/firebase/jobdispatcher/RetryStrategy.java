// Stand-in for the job dispatcher's retry strategy.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    /**
     * Carries no retry policy or backoff times, unlike the library's exponential default.
     */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();
}
