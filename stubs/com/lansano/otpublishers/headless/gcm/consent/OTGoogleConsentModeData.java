package com.lansano.otpublishers.headless.gcm.consent;

/**
 * Stand-in for the consent SDK's Google consent-mode data (the consent SDK can't be had here).
 */
public class OTGoogleConsentModeData {
    private final OTGoogleConsentType consentType;
    private final String sdkStatus;

    public OTGoogleConsentModeData(OTGoogleConsentType consentType, String sdkStatus) {
        this.consentType = consentType;
        this.sdkStatus = sdkStatus;
    }

    public OTGoogleConsentType getConsentType() {
        return consentType;
    }

    public String getSdkStatus() {
        return sdkStatus;
    }
}
