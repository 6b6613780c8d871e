package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener (the ad SDK is not rebuilt here): every callback does
 * nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
