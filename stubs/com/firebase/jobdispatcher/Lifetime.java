// Stand-in for the job dispatcher's job lifetimes.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;
}
