// Stand-in for the job dispatcher's triggers: the job runs at once, so the window is not kept.
package com.firebase.jobdispatcher;

public final class Trigger {

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger();
    }
}
