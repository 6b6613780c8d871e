/*
 * Holds the reader's process-wide state in static fields that onCreate fills once: the Application
 * itself, the settings read from the settings.json asset, and the AppDelegate. It registers itself
 * for activity lifecycle callbacks and keeps the most recently resumed activity as topActivity.
 * Other classes reach this state only through the static accessors, so those return null until
 * onCreate has run.
 */
package com.altero.pugpig.app;

import android.app.Activity;
import android.os.Bundle;

import com.altero.pugpig.products.AppDelegate;
import com.altero.pugpig.util.Dictionary;

/**
 * The reader's application. It tracks the top (resumed) activity, creates the app's delegate and
 * reads the settings asset that the other parts of the reader read.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {
    private static Application sharedApplication;
    private static Activity topActivity;
    private static AppDelegate delegate;
    private static Dictionary settings;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedApplication = this;
        topActivity = null;
        // A missing or malformed asset gives an empty dictionary, so settings() is not null once
        // onCreate has run.
        settings = Dictionary.fromAsset(this, "settings.json");
        delegate = new AppDelegate();
        registerActivityLifecycleCallbacks(this);
    }

    public static Application sharedApplication() {
        return sharedApplication;
    }

    public static Activity topActivity() {
        return topActivity;
    }

    /**
     * The top activity when it is a view controller, else null.
     */
    public static ViewController topViewController() {
        // instanceof is false for null, so with no resumed activity this returns null.
        return topActivity instanceof ViewController ? (ViewController) topActivity : null;
    }

    public static AppDelegate delegate() {
        return delegate;
    }

    public static Dictionary settings() {
        return settings;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Compared by identity, so if another activity has already been recorded as resumed, the
        // pause of an earlier one leaves it in place.
        if (topActivity == activity) topActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
