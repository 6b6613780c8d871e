package com.lansano.otpublishers.headless.gcm.consent;

/**
 * Stand-in for the consent SDK's four Google consent types (the consent SDK can't be had here),
 * each granted or denied alike by the user's choice.
 */
public class OTGoogleConsentType {
    private final OTGCMConsentStatus status;

    public OTGoogleConsentType(OTGCMConsentStatus status) {
        this.status = status;
    }

    public OTGCMConsentStatus getAnalyticsStorage() {
        return status;
    }

    public OTGCMConsentStatus getAdStorage() {
        return status;
    }

    public OTGCMConsentStatus getAdUserData() {
        return status;
    }

    public OTGCMConsentStatus getAdPersonalization() {
        return status;
    }
}
