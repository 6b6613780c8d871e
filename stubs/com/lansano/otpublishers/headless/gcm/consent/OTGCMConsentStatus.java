package com.lansano.otpublishers.headless.gcm.consent;

/**
 * Stand-in for the consent SDK's Google consent-mode value (the consent SDK can't be had here).
 */
public enum OTGCMConsentStatus {
    GRANTED, DENIED;

    public String getStatus() {
        return name().toLowerCase();
    }
}
