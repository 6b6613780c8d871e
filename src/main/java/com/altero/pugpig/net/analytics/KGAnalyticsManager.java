/*
 * Sends analytics events on to a list of KGAnalyticsContext objects built by reflection from the
 * settings' "Analytics" entries. The shared instance is created lazily on first use from
 * Application.settings(), so the settings must be loaded before then. After that the list is
 * fixed. Each event method passes its arguments to every context in settings order.
 */
package com.altero.pugpig.net.analytics;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.scrapbooking.Scrapbook;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's analytics: passes each event to every context of the settings' "Analytics" list
 * (each entry a "Class" name and its "Args").
 */
public class KGAnalyticsManager {
    private static KGAnalyticsManager sharedInstance;

    private final ArrayList<KGAnalyticsContext> contexts = new ArrayList<>();

    private KGAnalyticsManager(Dictionary settings) {
        Object entries = settings.objectForKey("Analytics");
        // A missing or non-list "Analytics" entry leaves no contexts, so every event is then
        // dropped.
        if (!(entries instanceof List)) return;
        for (Object entry : (List<?>) entries) {
            Object className = ((Dictionary) entry).objectForKey("Class");
            try {
                // The class needs a no-argument constructor and must extend KGAnalyticsContext; if
                // not, the failure is logged and that entry is skipped while the rest still load.
                KGAnalyticsContext context = (KGAnalyticsContext) Class.forName((String) className).getDeclaredConstructor().newInstance();
                // init gets the entry's "Args", which is null when absent; its return value is not
                // used.
                context.init((Dictionary) ((Dictionary) entry).objectForKey("Args"));
                contexts.add(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                PPLog.Log("Analytics context %s not created: %s", className, e);
            }
        }
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized KGAnalyticsManager sharedInstance() {
        if (sharedInstance == null) sharedInstance = new KGAnalyticsManager(Application.settings());
        return sharedInstance;
    }

    public void setScreen(String path, Document document) {
        for (KGAnalyticsContext context : contexts) context.setScreen(path, document);
    }

    public void setPageViewInPageControl(PagedDocControl pageControl, Document document) {
        for (KGAnalyticsContext context : contexts) context.setPageViewInPageControl(pageControl, document);
    }

    public void setPageViewInPageControl(PagedDocControl pageControl, Scrapbook scrapbook) {
        for (KGAnalyticsContext context : contexts) context.setPageViewInPageControl(pageControl, scrapbook);
    }

    public void trackSubscriptionChosen(String name) {
        // This event alone is also logged, even when there are no contexts.
        PPLog.Log("Analytics: subscription chosen %s", name);
        for (KGAnalyticsContext context : contexts) context.trackSubscriptionChosen(name);
    }
}
