package com.altero.pugpig.net.analytics;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.altero.pugpig.datasource.DocumentDataSource;
import com.altero.pugpig.datasource.DocumentExtendedDataSource;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.net.DocumentManager;
import com.altero.pugpig.scrapbooking.Scrapbook;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.util.DataUtils;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.Dispatch;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Optional KGAnalyticsContext to add over-page banner ads to the app.
 * <p>
 * Ad ids are read from the paged.html content. For example:<br>
 *     <code>
 *     &lt;div class="kg-ad" data-type="http://schema.pugpig.com/dfpadunitid" id="AdId_YOUR_AD_UNIT_ID"&gt;&lt;/div&gt;
 *     </code>
 * <p>
 * Each page may have multiple ids, but only the first (if any) will be used. To use a different
 * category, set the AdId Category property.
 * <p>
 * While the navigator is showing, the banner ad is hidden and not updated for newly appearing pages.
 * When leaving the navigator, the ad for the current page is displayed.
 */
public class DFPBannerAd extends KGAnalyticsContext {

    private PagedDocControl activePageControl;
    private Document activeDocument;
    private int activePageNumber;
    private byte[] activeDataSourceHash;

    private String adIdCategory;

    private PublisherAdView adContainerView;

    private boolean inNavigatorMode;
    private boolean isScrapbookMode;

    private String testAdId; // can be null

    private AdSize defaultSize = AdSize.BANNER;

    @Override
    public Object init(Dictionary args) {
        super.init(args);
        if (args != null) {
            // -1 marks that no page is active.
            activePageNumber = -1; // no active page

            adIdCategory = (String) args.objectForKey("AdId Category");
            if (adIdCategory == null) adIdCategory = "http://schema.pugpig.com/dfpadunitid";

            testAdId = (String) args.objectForKey("Test Ad"); // always use this ad if no adIds in page

            String adSize = (String) args.objectForKey("Ad Size");
            if ("largebanner".equals(adSize)) {
                defaultSize = AdSize.LARGE_BANNER;
            }
        }
        PPLog.Log("Over-page DFP Banner Ads enabled");
        return this;
    }

    @Override
    public void setPageViewInPageControl(PagedDocControl pageControl, Document document) {
        super.setPageViewInPageControl(pageControl, document);
        if (isScrapbookMode) return;

        // Is this really the document we're reading?
        Document readingDocument = DocumentManager.sharedManager().currentlyReadingDocument();
        // The reading document's uuid is compared, so document.uuid() must be non-null.
        if (pageControl != null && document != null && readingDocument != null && document.uuid().equals(readingDocument.uuid())) {
            // Set internal fields based on whether or not the active page control has changed
            if (activePageControl != pageControl) {
                // Reset fields to known initial values
                activePageControl = pageControl;
                activeDocument = document;
                activePageNumber = -1;
                activeDataSourceHash = null;

                clearAdContainerView();

                // Subscribe to paged doc control events
                activePageControl.addActionForControlEvents(this, "injectAdvert", PagedDocControl.EVENT_PAGE_CHANGED);
                activePageControl.addActionForControlEvents(this, "moveAdvert", PagedDocControl.EVENT_PAGE_RENDERED);

            } else if (inNavigatorMode) {

                // Switching back from navigator.
                inNavigatorMode = false;

                // Display an advert for the current page
                View currentPageView = activePageControl.currentPageView();
                if (currentPageView != null) {
                    injectAdvert(currentPageView);
                }
                if (adContainerView != null) {
                    adContainerView.setVisibility(View.VISIBLE);
                }
            } else {
                // For the same control outside the navigator, any existing ad is removed.
                clearAdContainerView();
            }
        }
    }

    @Override
    public void setPageViewInPageControl(PagedDocControl pageControl, Scrapbook scrapbook) {
        // The flag is set only while super runs, so any call into the Document overload made
        // during it returns at once.
        isScrapbookMode = true;
        super.setPageViewInPageControl(pageControl, scrapbook);
        isScrapbookMode = false;
    }

    @Override
    public void setScreen(String path, Document document) {
        // The ad is only hidden here; leaving the navigator re-injects it for the current page.
        if ("/Edition/Navigator".equals(path)) {
            inNavigatorMode = true;
            if (adContainerView != null) {
                adContainerView.setVisibility(View.GONE);
            }
        } else if ("/Storefront".equals(path) || "/Feedpicker".equals(path)) {
            // Storefront and feed picker fully reset state, so the next reading control starts
            // fresh.
            clearAdContainerView();
            if (activePageControl != null) {
                activePageControl.removeActionForControlEvents(this, "injectAdvert", PagedDocControl.EVENT_PAGE_CHANGED);
                activePageControl.removeActionForControlEvents(this, "moveAdvert", PagedDocControl.EVENT_PAGE_RENDERED);
                activePageControl = null;
            }
            activeDocument = null;
            activePageNumber = -1;
            activeDataSourceHash = null;
        }
    }

    private void injectAdvert(View view) {
        if (inNavigatorMode) return;

        // Does the view (usually the proposed page) match the active page control UI?
        if (activeDocument == null || activePageControl == null || view != activePageControl.currentPageView()) return;

        // Is this really the document we're reading?
        Document readingDocument = DocumentManager.sharedManager().currentlyReadingDocument();
        if (readingDocument == null || !activeDocument.uuid().equals(readingDocument.uuid())) return;

        // Try to find a data source
        DocumentExtendedDataSource dataSource = (DocumentExtendedDataSource)activePageControl.dataSource();
        if (dataSource == null) return;

        // Bail if we've already set the ad id for the current page
        byte[] dataSourceHash = null;
        // The hash is computed only when an ad exists and the page number is unchanged. Both
        // hashes must be non-null to skip, so a failed hash always reloads.
        if (adContainerView != null && activePageNumber == activePageControl.pageNumber()) {
            dataSourceHash = hashFromDataSource(dataSource);
            if (dataSourceHash != null && activeDataSourceHash != null && Arrays.equals(activeDataSourceHash, dataSourceHash))
                return;
        }

        // Cancel any completion operation
        cancelPendingBringAdToFront();

        // Get ad ids for page
        ArrayList adIds = dataSource.propertiesForPageNumber(activePageControl.pageNumber(), adIdCategory);

        // Only the first id is used. An empty list or a null first entry falls back to testAdId.
        // If both are null, no ad is made and the page state is left unchanged.
        String adUnitID = (adIds == null || adIds.isEmpty() || adIds.get(0)==null) ? testAdId : (String) adIds.get(0);
        if (adUnitID != null) {
            // Remember this page and ad for use on next page render
            activePageNumber = activePageControl.pageNumber();
            activeDataSourceHash = (dataSourceHash != null) ? dataSourceHash : hashFromDataSource(dataSource);

            // The ad container view starts transparent, and is brought into place when it has an advert.
            PPLog.Log("DFP Banner Ad id %s scheduled for page %d", adUnitID, activePageNumber);
            clearAdContainerView();
            adContainerView = createBannerWithId(adUnitID);
            // Stays invisible until bringAdToFront fades it in.
            adContainerView.setAlpha(0.0f);

            // Add the ad to the page control
            activePageControl.addView(adContainerView);
        }
    }

    private void moveAdvert(PagedDocControl renderedView) {
        if (renderedView == activePageControl && activePageControl != null && adContainerView != null) {
            // Each render restarts the delay, so the ad appears only once rendering has paused.
            cancelPendingBringAdToFront();
            scheduleBringAdToFront();
        }
    }

    private void bringAdToFront() {
        // A stale scheduled call for a page that is no longer current does nothing.
        if (adContainerView == null || activePageControl == null || activePageNumber != activePageControl.pageNumber()) return;

        // Make the advert transparent
        adContainerView.setAlpha(0f);

        int pageWidth = activePageControl.getWidth();
        int adWidth = adContainerView.getAdSize().getWidthInPixels(activePageControl.getContext());
        // Pages sit side by side in the control's coordinates, so x is offset by whole pages. For
        // example, page 2 with pageWidth 1080 and adWidth 720 gives 2*1080 + (1080-720)/2 = 2340.
        int adX = activePageControl.pageNumber() * pageWidth + (pageWidth-adWidth)/2;
        // Aligns the ad's bottom edge with the control's bottom edge.
        int adY = activePageControl.getHeight() - adContainerView.getAdSize().getHeightInPixels(activePageControl.getContext());

        // Place the ad at the bottom and animate it into view
        AbsoluteLayout.LayoutParams usedLayoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, adX, adY);
        adContainerView.setLayoutParams(usedLayoutParams);
        adContainerView.bringToFront();
        adContainerView.animate().alpha(1);
    }

    private void clearAdContainerView() {
        cancelPendingBringAdToFront();
        if (adContainerView != null) {
            ViewParent viewParent = adContainerView.getParent();
            if (viewParent != null) {
                ((ViewGroup)viewParent).removeView(adContainerView);
            }
            adContainerView = null;
        }
    }

    private void scheduleBringAdToFront() {
        // Called by name, so it must match the bringAdToFront method.
        Dispatch.performSelectorAfterDelay(this, "bringAdToFront", null, 1.0);
    }

    private void cancelPendingBringAdToFront() {
        Dispatch.cancelPreviousPerformRequestsWithSelector(this, "bringAdToFront", null);
    }

    private PublisherAdView createBannerWithId(String adUnitID) {
        PublisherAdView bannerView = new PublisherAdView(activePageControl.getContext());
        bannerView.setAdSizes(defaultSize);
        bannerView.setAdUnitId(adUnitID);
        bannerView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                // A load that finishes after the reader has moved to another page is ignored.
                if (adContainerView != null && activePageControl != null && activePageNumber == activePageControl.pageNumber()) {
                    PPLog.Log("DFP Banner Ad id %s showing on page %d", adContainerView.getAdUnitId(), activePageNumber);
                    cancelPendingBringAdToFront();
                    scheduleBringAdToFront();
                }
            }
            // Logs the id of the current container, which may belong to a newer banner than the
            // one that failed.
            @Override public void onAdFailedToLoad(int errorCode) {  if (adContainerView != null) PPLog.Log("DFP Banner Ad id %s FAILED - %d", adContainerView.getAdUnitId(), errorCode); }
            @Override public void onAdOpened() {}
            @Override public void onAdLeftApplication() {}
            @Override public void onAdClosed() {}
        });
        bannerView.loadAd(new PublisherAdRequest.Builder().build());
        return bannerView;
    }

    /**
     * Concatenates the UTF-8 URLs of every page in order and digests them, so any change to the
     * page list gives a new hash even when the page number stays the same.
     */
    private static byte[] hashFromDataSource(DocumentDataSource dataSource) {
        int numberOfPages = dataSource.numberOfPages();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i=0; i<numberOfPages; i++) {
            // urlForPageNumber must return non-null for every index below numberOfPages.
            String uri = dataSource.urlForPageNumber(i).toString();
            byte[] uriData = StringUtils.stringDataUsingEncoding(uri, "UTF-8");
            try {
                // ByteArrayOutputStream does not throw here; the catch only satisfies the
                // OutputStream signature.
                bos.write(uriData);
            } catch (IOException e) { /* ignore */ }
        }
        return DataUtils.MD5Digest(bos.toByteArray());
    }
}
