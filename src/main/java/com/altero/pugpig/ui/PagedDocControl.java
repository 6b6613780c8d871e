/*
 * Shows pages as WebViews side by side in an AbsoluteLayout and displays one by scrolling
 * horizontally. Page views are created on first visit and kept by page number until the data
 * source changes. Listeners register a target, a method name and an event mask. setPageNumber
 * reports the page view to analytics, sends the page-changed event at once and sends the
 * page-rendered event after the next global layout, calling methods by name through Dispatch. Size
 * changes move every kept page to the new width.
 */
package com.altero.pugpig.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.altero.pugpig.datasource.DocumentDataSource;
import com.altero.pugpig.net.DocumentManager;
import com.altero.pugpig.net.analytics.KGAnalyticsManager;
import com.altero.pugpig.util.Dispatch;

import java.util.ArrayList;

/**
 * The reader's page control: the pages of its data source side by side, page n at x = n × width,
 * scrolled to the current page. Moving to a page tells analytics of the page view, then sends
 * the control events to the actions registered for them.
 */
public class PagedDocControl extends AbsoluteLayout {
    /**
     * Sent with the view of the page moved to.
     */
    public static final int EVENT_PAGE_CHANGED = 33554432;
    /**
     * Sent with the control once that page has been laid out.
     */
    public static final int EVENT_PAGE_RENDERED = 134217728;

    /**
     * Each entry is {target, method name, event mask}; an action runs for an event when its mask
     * shares a bit with it.
     */
    private final ArrayList<Object[]> actions = new ArrayList<>();
    private final SparseArray<View> pageViews = new SparseArray<>();
    private DocumentDataSource dataSource;
    /**
     * -1 means no page shown yet; currentPageView then finds nothing and returns null.
     */
    private int pageNumber = -1;

    public PagedDocControl(Context context) {
        super(context);
    }

    public DocumentDataSource dataSource() {
        return dataSource;
    }

    public void setDataSource(DocumentDataSource dataSource) {
        this.dataSource = dataSource;
        // The kept pages came from the old source, so they are dropped and removed from the
        // layout.
        pageViews.clear();
        removeAllViews();
        pageNumber = -1;
    }

    public int pageNumber() {
        return pageNumber;
    }

    public View currentPageView() {
        return pageViews.get(pageNumber);
    }

    public void addActionForControlEvents(Object target, String selectorName, int events) {
        actions.add(new Object[]{target, selectorName, events});
    }

    public void removeActionForControlEvents(Object target, String selectorName, int events) {
        // Removes only an entry with the same target object, the same method name and exactly the
        // same mask; a mask that covers just part of an entry's events does not match.
        actions.removeIf(action -> action[0] == target && action[1].equals(selectorName) && (int) action[2] == events);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        View page = pageViews.get(pageNumber);
        if (page == null) {
            WebView webView = new WebView(getContext());
            // The data source must be set before a page is shown; the page's URI is loaded only on
            // its first visit.
            webView.loadUrl(dataSource.urlForPageNumber(pageNumber).toString());
            page = webView;
            pageViews.put(pageNumber, page);
            // Page n sits at x = n × width; with width 1080, page 2 is at x 2160, and the scroll
            // below moves there. Before the control has a size, the page gets 0 × 0 until
            // onSizeChanged resizes it.
            addView(page, new LayoutParams(getWidth(), getHeight(), pageNumber * getWidth(), 0));
        }
        scrollTo(pageNumber * getWidth(), 0);

        // Analytics is given the document that DocumentManager holds, not this control's data
        // source.
        KGAnalyticsManager.sharedInstance().setPageViewInPageControl(this, DocumentManager.sharedManager().currentlyReadingDocument());
        sendActionsForControlEvents(EVENT_PAGE_CHANGED, page);

        // The listener removes itself on its first call, so it sends EVENT_PAGE_RENDERED once for
        // this call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sendActionsForControlEvents(EVENT_PAGE_RENDERED, PagedDocControl.this);
            }
        });
        // Asking for a layout brings on a global layout pass, which fires that listener even when
        // the page was already cached.
        page.requestLayout();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.valueAt(i).setLayoutParams(new LayoutParams(width, height, pageViews.keyAt(i) * width, 0));
        }
        // Before any page is shown pageNumber is -1, and max keeps the scroll at 0.
        scrollTo(Math.max(pageNumber, 0) * width, 0);
    }

    private void sendActionsForControlEvents(int events, Object arg) {
        // Iterates over a copy so that an action may add or remove actions while events are being
        // sent.
        for (Object[] action : new ArrayList<>(actions)) {
            if (((int) action[2] & events) != 0) Dispatch.performSelector(action[0], (String) action[1], arg);
        }
    }
}
