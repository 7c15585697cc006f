package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin MAX ad SDK, which is not served here: it initializes at once and
 * never loads an ad.
 */
public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final AppLovinSdk instance = new AppLovinSdk();
    String mediationProvider;

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Calls back at once, unlike the real SDK's asynchronous initialization.
        listener.onSdkInitialized(new AppLovinSdkConfiguration() { });
    }
}
