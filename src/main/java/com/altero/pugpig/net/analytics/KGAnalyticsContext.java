package com.altero.pugpig.net.analytics;

import com.altero.pugpig.net.Document;
import com.altero.pugpig.scrapbooking.Scrapbook;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.util.Dictionary;

/**
 * Base class of the analytics contexts that KGAnalyticsManager creates from the settings and
 * passes the reader's events to. Each event is ignored unless a context overrides it.
 */
public class KGAnalyticsContext {

    public Object init(Dictionary args) {
        return this;
    }

    public void setPageViewInPageControl(PagedDocControl pageControl, Document document) {
    }

    public void setPageViewInPageControl(PagedDocControl pageControl, Scrapbook scrapbook) {
    }

    public void setScreen(String path, Document document) {
    }

    public void trackSubscriptionChosen(String name) {
    }
}
