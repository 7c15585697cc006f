package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK's ad, which is not served here. */
public interface MaxAd {
}
