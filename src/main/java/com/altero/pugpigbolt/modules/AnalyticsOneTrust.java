/*
 * Connects a headless consent SDK to the app's consent and deep-link interfaces, and keeps a
 * consent status that survives restarts. The constructor restores the saved status, creates the
 * SDK and registers a receiver whose broadcasts run consentDidUpdate. requestConsentInfoUpdate
 * starts the SDK and then either finishes at once or shows a consent UI. When it shows a UI it
 * parks the caller's completion in pendingCompletion until allSDKViewsDismissed settles the
 * status. setConsentStatus is the only place the status is saved, so the cached field and the
 * preference always change together.
 */
package com.altero.pugpigbolt.modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.DeeplinkHandler;
import com.altero.pugpigbolt.net.consent.ConsentProvider;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.lansano.otpublishers.headless.Public.OTCallback;
import com.lansano.otpublishers.headless.Public.OTEventListener;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;
import com.lansano.otpublishers.headless.gcm.consent.OTGCMConsentStatus;
import com.lansano.otpublishers.headless.gcm.consent.OTGoogleConsentModeData;
import com.lansano.otpublishers.headless.gcm.consent.OTGoogleConsentType;

import java.util.List;

public class AnalyticsOneTrust extends OTEventListener implements ConsentProvider, DeeplinkHandler {

    /**
     * Supplies the startSDK arguments (location, domain identifier, language code) and the
     * optInStyle that picks banner or preference center.
     */
    final BoltConfig.OneTrustConfig config;
    private final OTPublishersHeadlessSDK otSDK;
    /**
     * In-memory copy of the status that setConsentStatus saves; the constructor reloads it from
     * the same preference key.
     */
    private ConsentProvider.Status status;
    /**
     * Non-null only while a consent UI shown by requestConsentInfoUpdate is open;
     * allSDKViewsDismissed runs it once and clears it.
     */
    private IRunnableWith<Boolean> pendingCompletion;

    public AnalyticsOneTrust(BoltConfig.OneTrustConfig config) {
        this.config = config;

        // SDK log level: verbose in debug mode, errors only otherwise
        OTPublishersHeadlessSDK.enableOTSDKLog(AppUtils.isDebugMode() ? Log.VERBOSE : Log.ERROR);

        final Context context = App.getContext();
        // The empty default has no matching enum constant, so a first launch or an unrecognised
        // stored name throws in valueOf and falls back to unknown.
        final String statusPref = App.getSharedPreferences().getString("com.altero.bolt.onetrust.consentstatus", "");
        try {
            this.status = ConsentProvider.Status.valueOf(statusPref);
        } catch (IllegalArgumentException e) {
            this.status = ConsentProvider.Status.unknown;
        }

        // Writes this flag to the default shared preferences before the SDK is constructed.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("IABTCF_EnableAdvertiserConsentMode", 1).apply();

        this.otSDK = new OTPublishersHeadlessSDK(context);

        // Registered on the application context as not exported, so only broadcasts from within
        // the app reach consentDidUpdate.
        ContextCompat.registerReceiver(App.getContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AnalyticsOneTrust.this.consentDidUpdate();
            }
        }, new IntentFilter("OTConsentUpdated"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void requestConsentInfoUpdate(final Activity activity, final IRunnableWith<Boolean> completion) {
        // An already obtained status lets the caller go on at once. The SDK is still started so it
        // can re-check the consent, but later branches never run the completion a second time.
        final boolean knownStatus = (this.status == ConsentProvider.Status.obtained);
        if (knownStatus)
            completion.run(true);

        // Every UI call in the callback uses App.foregroundActivity(), not the activity passed to
        // this method.
        this.otSDK.startSDK(this.config.location, this.config.domainIdentifier, this.config.languageCode, null, new OTCallback() {
            @Override
            public void onSuccess(OTResponse otSuccessResponse) {
                OTGoogleConsentModeData otGoogleConsentModeData = otSDK.getOTGoogleConsentModeData();
                if (otGoogleConsentModeData!=null) {
                    OTGoogleConsentType consentType = otGoogleConsentModeData.getConsentType();
                    App.getLog().i("OneTrust consent startup status: %s/%s analyticsStorage:%s, adStorage:%s adUserData:%s adPersonalization:%s",
                            status,
                                otGoogleConsentModeData.getSdkStatus(),
                                consentType.getAnalyticsStorage(),
                                consentType.getAdStorage(),
                                consentType.getAdUserData(),
                                consentType.getAdPersonalization());
                } else {
                    App.getLog().i("OneTrust consent startup status: %s", status);
                }

                boolean shouldShowBanner = otSDK.shouldShowBanner();
                // The completion has already run with true here, so no UI is shown now. If a
                // banner is due, the status is only lowered to unknown, and the next call then
                // takes the prompting path.
                if (knownStatus) {
                    if (shouldShowBanner) {
                        setConsentStatus(ConsentProvider.Status.unknown);
                    }
                    return;
                }

                if (shouldShowBanner) {
                    if (App.foregroundActivity() instanceof AppCompatActivity) {
                        // Registering this object as listener is what routes the dismissal to
                        // allSDKViewsDismissed. The completion is kept there until then.
                        otSDK.addEventListener(AnalyticsOneTrust.this);
                        pendingCompletion = completion;

                        final AppCompatActivity activity = (AppCompatActivity)App.foregroundActivity();
                        // Any optInStyle other than banner opens the fuller preference center.
                        if (config.optInStyle == BoltConfig.OneTrustConfig.OptInStyle.banner) {
                            otSDK.showBannerUI(activity);
                            App.getLog().d("OneTrust showing consent banner UI");
                        } else {
                            otSDK.showPreferenceCenterUI(activity);
                            App.getLog().d("OneTrust showing consent preference center UI");
                        }
                    } else {
                        // No AppCompatActivity is available to host the UI, so the caller gets
                        // false and the status stays as it was.
                        App.getLog().w("OneTrust couldn't show banner");
                        completion.run(false);
                    }
                } else {
                    // The SDK needs no banner, so consent counts as obtained and is saved, and the
                    // next call completes at once.
                    setConsentStatus(ConsentProvider.Status.obtained);
                    App.getLog().d("OneTrust didn't need to show banner");
                    completion.run(true);
                }
            }

            @Override
            public void onFailure(OTResponse otErrorResponse) {
                App.getLog().w("OneTrust failed to initialise: %s", otErrorResponse.getResponseMessage());
                // When the status was known, the completion already ran with true, so a startup
                // failure must not call it again with false.
                if (!knownStatus)
                    completion.run(false);
            }
        });
    }

    @Override
    public ConsentProvider.Status getConsentStatus() {
        return this.status;
    }

    @Override
    public void reset() {
        // Clears the SDK's stored data before saving unknown, so the next requestConsentInfoUpdate
        // finds shouldShowBanner deciding from a clean state.
        if (this.otSDK != null) {
            this.otSDK.clearOTSDKData();
        }
        setConsentStatus(ConsentProvider.Status.unknown);
    }

    @Override
    public boolean openUri(Context context, Uri uri) {
        // Returning false means the URI was not handled, for example when no AppCompatActivity is
        // in front to host the UI.
        if (this.otSDK == null || !(App.foregroundActivity() instanceof AppCompatActivity))
            return false;

        AppCompatActivity activity = (AppCompatActivity)App.foregroundActivity();

        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        final List<String> pathSegments = uri.getPathSegments();

        if ("consent".equalsIgnoreCase(scheme) && "options".equals(host) && (pathSegments == null || pathSegments.isEmpty())) {
            this.otSDK.showPreferenceCenterUI(activity);
            return true;
        } else if ("onetrust".equalsIgnoreCase(scheme) && pathSegments != null && pathSegments.size() == 1 && "consent".equals(host)) {
            switch (pathSegments.get(0)) {
                case "banner":
                    this.otSDK.showBannerUI(activity);
                    return true;
                case "preferences":
                    this.otSDK.showPreferenceCenterUI(activity);
                    return true;
            }
        }

        return false;
    }

    /**
     * Saves the enum name so the constructor's valueOf can rebuild the same constant on the next
     * launch.
     */
    private void setConsentStatus(ConsentProvider.Status status) {
        this.status = status;
        App.getSharedPreferences().edit().putString("com.altero.bolt.onetrust.consentstatus", status.name()).apply();
    }

    @Override
    public void allSDKViewsDismissed(String dismissedPopup) {
        // Dismissals of UI opened through openUri find no pending completion and change nothing.
        if (this.pendingCompletion == null)
            return;

        // Only the two close reasons leave consent unknown; any other dismissal reason counts as
        // obtained. For example, "Preference Center - Close" gives unknown, so the completion
        // receives false.
        setConsentStatus("Consent Purposes - Close".equals(dismissedPopup) || "Preference Center - Close".equals(dismissedPopup) ?
                ConsentProvider.Status.unknown :
                ConsentProvider.Status.obtained);

        App.getLog().d("OneTrust consent status %s", this.status);
        this.pendingCompletion.run(this.status == ConsentProvider.Status.obtained);
        // Cleared after running so a later dismissal cannot call the same completion again.
        this.pendingCompletion = null;
    }

    /**
     * Turns the SDK's Google consent-mode data into a GoogleConsentModeStatus of four booleans and
     * sends it out with broadcastConsentUpdated. It logs the raw status strings. If the SDK has no
     * consent-mode data, nothing is broadcast.
     */
    private void consentDidUpdate() {
        OTGoogleConsentModeData otGoogleConsentModeData = otSDK.getOTGoogleConsentModeData();
        if (otGoogleConsentModeData!=null) {
            OTGoogleConsentType consentType = otGoogleConsentModeData.getConsentType();
            ConsentProvider.GoogleConsentModeStatus consentStatus = new ConsentProvider.GoogleConsentModeStatus();
            consentStatus.analyticsStorage = getAnalyticsConsentStatus(consentType.getAnalyticsStorage());
            consentStatus.adStorage = getAnalyticsConsentStatus(consentType.getAdStorage());
            consentStatus.adUserData = getAnalyticsConsentStatus(consentType.getAdUserData());
            consentStatus.adPersonalization = getAnalyticsConsentStatus(consentType.getAdPersonalization());
            App.getLog().i("OneTrust consent status changed: %s/%s analyticsStorage:%s, adStorage:%s adUserData:%s adPersonalization:%s",
                    status,
                        otGoogleConsentModeData.getSdkStatus(),
                        otConsentToStr(consentType.getAnalyticsStorage()),
                        otConsentToStr(consentType.getAdStorage()),
                        otConsentToStr(consentType.getAdUserData()),
                        otConsentToStr(consentType.getAdPersonalization()));

            ConsentProvider.broadcastConsentUpdated(consentStatus);
        }
    }

    /**
     * Only GRANTED maps to true; null and every other constant map to false.
     */
    private static Boolean getAnalyticsConsentStatus(@Nullable OTGCMConsentStatus status) {
        if (status==null)
            return false;
        switch (status) {
            case GRANTED: return true;
        }
        return false;
    }

    /**
     * Null-safe, so the log shows null rather than throwing when a consent type is missing.
     */
    private static String otConsentToStr(@Nullable OTGCMConsentStatus status) {
        return status != null ? status.getStatus() : null;
    }

    /**
     * Empty overrides: this class learns the user's outcome only through allSDKViewsDismissed, not
     * through individual UI events.
     */
    @Override
    public void onBannerClickedAcceptAll() {
    }

    @Override
    public void onBannerClickedRejectAll() {
    }

    @Override
    public void onHideBanner() {
    }

    @Override
    public void onHidePreferenceCenter() {
    }

    @Override
    public void onHideVendorList() {
    }

    @Override
    public void onPreferenceCenterAcceptAll() {
    }

    @Override
    public void onPreferenceCenterConfirmChoices() {
    }

    @Override
    public void onPreferenceCenterPurposeConsentChanged(String purposeId, int consentStatus) {
    }

    @Override
    public void onPreferenceCenterPurposeLegitimateInterestChanged(String purposeId, int liStatus) {
    }

    @Override
    public void onPreferenceCenterRejectAll() {
    }

    @Override
    public void onShowBanner(OTUIDisplayReason otuiDisplayReason) {
    }

    @Override
    public void onShowPreferenceCenter(OTUIDisplayReason otuiDisplayReason) {
    }

    @Override
    public void onShowVendorList() {
    }

    @Override
    public void onVendorConfirmChoices() {
    }

    @Override
    public void onVendorListVendorConsentChanged(String vendorId, int consentStatus) {
    }

    @Override
    public void onVendorListVendorLegitimateInterestChanged(String vendorId, int liStatus) {
    }
}
