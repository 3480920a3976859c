/*
 * A lazily created singleton whose getConfig returns the FirebaseRemoteConfig singleton, so it
 * holds no state of its own.
 */
package com.melnodex.volumebooster.volumebooster;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** The one access point to the remote config. */
public class AppConfigManager {

    private static AppConfigManager instance;

    private AppConfigManager() {
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized AppConfigManager getInstance() {
        if (instance == null)
            instance = new AppConfigManager();
        return instance;
    }

    public FirebaseRemoteConfig getConfig() {
        return FirebaseRemoteConfig.getInstance();
    }
}
