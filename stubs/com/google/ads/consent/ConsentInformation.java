// Stand-in for the Consent SDK's consent information: nothing was asked and the location is unknown.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        // Gives a new object on every call, where the library keeps one shared instance.
        return new ConsentInformation();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
