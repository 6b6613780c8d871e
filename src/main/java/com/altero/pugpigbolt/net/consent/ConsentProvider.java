package com.altero.pugpigbolt.net.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.util.IRunnableWith;

/**
 * Asks the user for consent and remembers the answer.
 */
public interface ConsentProvider {
    /**
     * Broadcast within the app's package when the Google consent-mode status changes, with the
     * four values as boolean extras under their field names.
     */
    String ACTION_CONSENT_UPDATED = "com.altero.pugpigbolt.net.consent.CONSENT_UPDATED";

    enum Status {
        unknown, obtained
    }

    class GoogleConsentModeStatus {
        public Boolean analyticsStorage;
        public Boolean adStorage;
        public Boolean adUserData;
        public Boolean adPersonalization;
    }

    /**
     * Runs the completion with whether consent has been obtained.
     */
    void requestConsentInfoUpdate(Activity activity, IRunnableWith<Boolean> completion);

    Status getConsentStatus();

    void reset();

    static void broadcastConsentUpdated(GoogleConsentModeStatus status) {
        Context context = App.getContext();
        context.sendBroadcast(new Intent(ACTION_CONSENT_UPDATED).setPackage(context.getPackageName())
                .putExtra("analyticsStorage", status.analyticsStorage)
                .putExtra("adStorage", status.adStorage)
                .putExtra("adUserData", status.adUserData)
                .putExtra("adPersonalization", status.adPersonalization));
    }
}
