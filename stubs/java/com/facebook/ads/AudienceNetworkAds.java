package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Audience Network ad SDK, which is not served here: it shows no ads. */
public class AudienceNetworkAds {

    /**
     * Does nothing, unlike the real SDK's initialization.
     */
    public static void initialize(Context context) {
    }
}
