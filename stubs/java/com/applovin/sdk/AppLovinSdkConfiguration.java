package com.applovin.sdk;

/** Stand-in for the AppLovin MAX SDK's configuration, which is not served here. */
public interface AppLovinSdkConfiguration {
}
