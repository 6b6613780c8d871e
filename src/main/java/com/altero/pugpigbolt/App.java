package com.altero.pugpigbolt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.altero.pugpig.app.Application;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.modules.AnalyticsOneTrust;

/**
 * The app's application class, named by the manifest. With a OneTrust section in the settings it
 * asks for consent once, when the first activity comes to the foreground.
 */
public class App extends Application {
    private static final Log log = new Log();

    private AnalyticsOneTrust consentProvider;
    private boolean consentRequested;

    @Override
    public void onCreate() {
        super.onCreate();
        BoltConfig config = new BoltConfig(settings());
        if (config.oneTrust != null) {
            consentProvider = new AnalyticsOneTrust(config.oneTrust);
            delegate().addDeeplinkHandler(consentProvider);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (consentProvider != null && !consentRequested) {
            consentRequested = true;
            consentProvider.requestConsentInfoUpdate(activity, obtained ->
                    log.i("Consent %s: %s", obtained ? "obtained" : "not obtained", consentProvider.getConsentStatus()));
        }
    }

    public static Context getContext() {
        return sharedApplication();
    }

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public static Log getLog() {
        return log;
    }

    /**
     * The resumed activity that the reader's Application tracks.
     */
    public static Activity foregroundActivity() {
        return topActivity();
    }

    /**
     * Writes a format and its arguments to android.util.Log.
     */
    public static class Log {
        private static final String TAG = "PugpigBolt";

        public void i(String format, Object... args) {
            android.util.Log.i(TAG, String.format(format, args));
        }

        public void d(String format, Object... args) {
            android.util.Log.d(TAG, String.format(format, args));
        }

        public void w(String format, Object... args) {
            android.util.Log.w(TAG, String.format(format, args));
        }
    }
}
