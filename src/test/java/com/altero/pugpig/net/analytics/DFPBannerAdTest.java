/*
 * Robolectric tests of DFP banner ads in a paged document control. openDocument writes two HTML
 * pages into a temporary folder: the first has two ad markers of the DFP ad-unit type, the second
 * one marker of another type. It makes that the currently read document and attaches a
 * PagedDocControl to a set-up activity before giving it the data source. The tests page through
 * with moveTo, which idles the main looper so delayed work runs, and find the ad among the
 * control's children.
 */
package com.altero.pugpig.net.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.altero.pugpig.datasource.DocumentPageDataSource;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.net.DocumentManager;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.util.Dictionary;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DFPBannerAdTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PagedDocControl control;

    @Before
    public void openDocument() throws Exception {
        // The screen starts as /Storefront; as the first test's last step shows, no ad view
        // remains on that screen.
        KGAnalyticsManager.sharedInstance().setScreen("/Storefront", null);
        File first = folder.newFile("1.html");
        File second = folder.newFile("2.html");
        // Of page one's two markers, the test expects the first's unit, golf/page1, which is its
        // id without the AdId_ prefix; the attribute order differs between the two markers.
        Files.writeString(first.toPath(), "<div class=\"kg-ad\" data-type=\"http://schema.pugpig.com/dfpadunitid\" id=\"AdId_golf/page1\"></div>"
                + "<div id=\"AdId_other\" data-type=\"http://schema.pugpig.com/dfpadunitid\" class=\"kg-ad\"></div>");
        // This marker's data-type is not the DFP one, so page two's ad is expected to carry
        // /golfdigest/reader/test rather than golf/other.
        Files.writeString(second.toPath(), "<div class=\"kg-ad\" data-type=\"other\" id=\"AdId_golf/other\"></div>");
        Document document = new Document("issue-1", Arrays.asList(Uri.fromFile(first), Uri.fromFile(second)));
        DocumentManager.sharedManager().setCurrentlyReadingDocument(document);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        control = new PagedDocControl(activity);
        activity.setContentView(control);
        // Idling here lets the control be laid out, so it has a width and height before the data
        // source arrives.
        ShadowLooper.idleMainLooper();
        control.setDataSource(new DocumentPageDataSource(document));
    }

    /**
     * Returns the first PublisherAdView child, or null when the control holds none.
     */
    private PublisherAdView ad() {
        for (int i = 0; i < control.getChildCount(); i++) {
            if (control.getChildAt(i) instanceof PublisherAdView) return (PublisherAdView) control.getChildAt(i);
        }
        return null;
    }

    private void moveTo(int page) {
        control.setPageNumber(page);
        // Two seconds of looper time let posted and delayed work, such as the fade to full alpha,
        // finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void pageAdFadesInAtTheBottomCentredOnItsPageAndFollowsTheScreens() {
        moveTo(0);
        PublisherAdView ad = ad();
        assertEquals("golf/page1", ad.getAdUnitId());
        int adWidth = AdSize.BANNER.getWidthInPixels(control.getContext());
        // Centred horizontally; a control 480 wide and a banner 320 wide give x = 80.
        assertEquals((control.getWidth() - adWidth) / 2, (int) ad.getX());
        assertEquals(control.getHeight() - AdSize.BANNER.getHeightInPixels(control.getContext()), (int) ad.getY());
        assertEquals(1f, ad.getAlpha(), 0f);

        moveTo(1);
        // Leaving page 0 removes its ad. Page 1 gets a new view one control-width further right,
        // because its page sits beside the first.
        assertNull(ad.getParent());
        assertEquals("/golfdigest/reader/test", ad().getAdUnitId());
        assertEquals(control.getWidth() + (control.getWidth() - adWidth) / 2, (int) ad().getX());

        // On /Edition/Navigator the ad is hidden with GONE but kept; moving to the page again
        // shows the same view.
        KGAnalyticsManager.sharedInstance().setScreen("/Edition/Navigator", null);
        assertEquals(View.GONE, ad().getVisibility());
        PublisherAdView pageAd = ad();
        moveTo(1);
        assertEquals(pageAd, ad());
        assertEquals(View.VISIBLE, pageAd.getVisibility());
        KGAnalyticsManager.sharedInstance().setScreen("/Edition/Navigator", null);
        moveTo(0);
        // Leaving the page while on the navigator screen still removes its ad.
        assertNull(pageAd.getParent());

        KGAnalyticsManager.sharedInstance().setScreen("/Storefront", null);
        assertNull(ad());
    }

    @Test
    public void largeBannerSize() {
        Dictionary args = new Dictionary();
        args.put("Ad Size", "largebanner");
        // A second ad with the Ad Size setting largebanner is attached to the same control and
        // document; exactly one child must use LARGE_BANNER.
        DFPBannerAd large = (DFPBannerAd) new DFPBannerAd().init(args);
        large.setPageViewInPageControl(control, DocumentManager.sharedManager().currentlyReadingDocument());
        moveTo(0);
        int largeAds = 0;
        for (int i = 0; i < control.getChildCount(); i++) {
            if (control.getChildAt(i) instanceof PublisherAdView && ((PublisherAdView) control.getChildAt(i)).getAdSize() == AdSize.LARGE_BANNER) largeAds++;
        }
        assertEquals(1, largeAds);
    }
}
