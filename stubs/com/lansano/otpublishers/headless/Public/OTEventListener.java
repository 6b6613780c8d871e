package com.lansano.otpublishers.headless.Public;

import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

/**
 * Stand-in for the consent SDK's listener of its UI (the consent SDK can't be had here). The
 * stand-in SDK calls allSDKViewsDismissed; the other callbacks are here for listeners to override.
 */
public abstract class OTEventListener {
    /**
     * Gets the name of the way out of the SDK's UI, such as "Consent Purposes - Close".
     */
    public abstract void allSDKViewsDismissed(String dismissedPopup);

    public void onBannerClickedAcceptAll() {
    }

    public void onBannerClickedRejectAll() {
    }

    public void onHideBanner() {
    }

    public void onHidePreferenceCenter() {
    }

    public void onHideVendorList() {
    }

    public void onPreferenceCenterAcceptAll() {
    }

    public void onPreferenceCenterConfirmChoices() {
    }

    public void onPreferenceCenterPurposeConsentChanged(String purposeId, int consentStatus) {
    }

    public void onPreferenceCenterPurposeLegitimateInterestChanged(String purposeId, int liStatus) {
    }

    public void onPreferenceCenterRejectAll() {
    }

    public void onShowBanner(OTUIDisplayReason otuiDisplayReason) {
    }

    public void onShowPreferenceCenter(OTUIDisplayReason otuiDisplayReason) {
    }

    public void onShowVendorList() {
    }

    public void onVendorConfirmChoices() {
    }

    public void onVendorListVendorConsentChanged(String vendorId, int consentStatus) {
    }

    public void onVendorListVendorLegitimateInterestChanged(String vendorId, int liStatus) {
    }
}
