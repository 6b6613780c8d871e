/*
 * Keeps one choice under CHOICE in the app's default shared preferences, so shouldShowBanner,
 * getOTGoogleConsentModeData and clearOTSDKData act on the same state across instances.
 */
package com.lansano.otpublishers.headless.Public;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.lansano.otpublishers.headless.Public.Response.OTResponse;
import com.lansano.otpublishers.headless.gcm.consent.OTGCMConsentStatus;
import com.lansano.otpublishers.headless.gcm.consent.OTGoogleConsentModeData;
import com.lansano.otpublishers.headless.gcm.consent.OTGoogleConsentType;

import java.util.ArrayList;

/**
 * Stand-in for the OneTrust headless consent SDK, which can't be had here. Its banner and
 * preference centre are one plain dialog (accept all, reject all, close). A choice is kept in the
 * app's preferences and broadcast as "OTConsentUpdated" within the app's package; then each
 * listener gets the name of the way out.
 */
public class OTPublishersHeadlessSDK {
    private static final String CHOICE = "com.lansano.otpublishers.headless.choice";
    private static int logLevel = Log.ERROR;

    private final Context context;
    private final ArrayList<OTEventListener> listeners = new ArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void enableOTSDKLog(int level) {
        logLevel = level;
    }

    private static void log(int priority, String message) {
        if (priority >= logLevel) Log.println(priority, "OTSDK", message);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Fails where the domain identifier is empty.
     */
    public void startSDK(String location, String domainIdentifier, String languageCode, Object params, OTCallback callback) {
        // This stub answers at once and fetches nothing, unlike the real SDK, which downloads the
        // domain's data before it calls back.
        if (TextUtils.isEmpty(domainIdentifier)) {
            log(Log.ERROR, "No domain identifier");
            callback.onFailure(new OTResponse("The domain identifier is empty"));
        } else {
            log(Log.VERBOSE, "Started for " + domainIdentifier + " at " + location + " in " + languageCode);
            callback.onSuccess(new OTResponse("Started for " + domainIdentifier));
        }
    }

    /**
     * True until a choice is kept.
     */
    public boolean shouldShowBanner() {
        return !preferences().contains(CHOICE);
    }

    public void addEventListener(OTEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void showBannerUI(AppCompatActivity activity) {
        show(activity, "Consent Purposes");
    }

    public void showPreferenceCenterUI(AppCompatActivity activity) {
        show(activity, "Preference Center");
    }

    private void show(AppCompatActivity activity, String view) {
        new AlertDialog.Builder(activity)
                .setTitle(view)
                .setMessage("We use cookies and similar technologies for analytics and advertising.")
                .setCancelable(false)
                .setPositiveButton("Accept all", (dialog, which) -> choose(OTGCMConsentStatus.GRANTED, view + " - Accept All"))
                .setNegativeButton("Reject all", (dialog, which) -> choose(OTGCMConsentStatus.DENIED, view + " - Reject All"))
                .setNeutralButton("Close", (dialog, which) -> dismissed(view + " - Close"))
                .show();
    }

    private void choose(OTGCMConsentStatus choice, String wayOut) {
        preferences().edit().putString(CHOICE, choice.name()).commit();
        context.sendBroadcast(new Intent("OTConsentUpdated").setPackage(context.getPackageName()));
        dismissed(wayOut);
    }

    private void dismissed(String wayOut) {
        for (OTEventListener listener : new ArrayList<>(listeners)) listener.allSDKViewsDismissed(wayOut);
    }

    /**
     * Null before any choice.
     */
    public OTGoogleConsentModeData getOTGoogleConsentModeData() {
        String choice = preferences().getString(CHOICE, null);
        if (choice == null) return null;
        OTGCMConsentStatus status = OTGCMConsentStatus.valueOf(choice);
        return new OTGoogleConsentModeData(new OTGoogleConsentType(status), "consent " + status.getStatus());
    }

    public void clearOTSDKData() {
        preferences().edit().remove(CHOICE).commit();
    }
}
