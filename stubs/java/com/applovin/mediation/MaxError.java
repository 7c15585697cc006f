package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK's error, which is not served here. */
public interface MaxError {
}
