package com.altero.pugpig.net.analytics;

import com.altero.pugpig.util.PPLog;

/**
 * The reader's analytics.
 */
public class KGAnalyticsManager {
    private static KGAnalyticsManager sharedInstance;

    public static synchronized KGAnalyticsManager sharedInstance() {
        if (sharedInstance == null) sharedInstance = new KGAnalyticsManager();
        return sharedInstance;
    }

    public void trackSubscriptionChosen(String name) {
        PPLog.Log("Analytics: subscription chosen %s", name);
    }
}
