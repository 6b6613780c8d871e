package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the ad SDK's ad request (the ad SDK is not rebuilt here), built by its Builder.
 */
public final class PublisherAdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
