/*
 * Robolectric tests of the subscription popup built by SubscriptionModalPopup.Factory. show runs
 * the factory and returns the content of the latest popup window. logged counts messages under the
 * Pugpig log tag that contain a given text, which is how the tests see the store's answer and the
 * chosen subscription.
 */
package com.altero.pugpig.net.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altero.pugpig.app.AppCompatViewController;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.util.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionModalPopupTest {

    private static View show() {
        new SubscriptionModalPopup.Factory().run();
        return popup().getContentView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts across all logs so far in the test, so later asserts include earlier messages.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("Pugpig").stream().filter(log -> log.msg.contains(message)).count();
    }

    @Test
    public void productsWithPricesAndEveryWayOutIsTheCancelledChoice() {
        AppCompatViewController top = Robolectric.buildActivity(AppCompatViewController.class).setup().get();
        ViewGroup products = show().findViewById(R.id.products_container);
        // Two product rows; the button text carries the price, and only the monthly product has
        // notes.
        assertEquals(2, products.getChildCount());
        assertEquals("Monthly subscription", text(products.getChildAt(0), R.id.product_title));
        assertEquals("£4.99 / month", text(products.getChildAt(0), R.id.product_button));
        assertEquals("First month free", text(products.getChildAt(0), R.id.product_notes));
        assertEquals("£39.99 / year", text(products.getChildAt(1), R.id.product_button));
        assertEquals("", text(products.getChildAt(1), R.id.product_notes));

        // Buying the annual product closes the popup, and the store's answer 1 is logged.
        products.getChildAt(1).findViewById(R.id.product_button).performClick();
        assertFalse(popup().isShowing());
        assertEquals(1, logged("Purchase of com.golfdigest.subscription.annual: the store answered 1"));

        // Each show opens a fresh popup; its login button starts an activity with the login URL.
        show().findViewById(R.id.login_button).performClick();
        assertEquals(Uri.parse("https://auth.golfdigest.example/login"), shadowOf(top).getNextStartedActivity().getData());

        show().findViewById(R.id.dismiss_button).performClick();
        show().findViewById(R.id.outside).performClick();
        assertFalse(popup().isShowing());
        // Four popups were shown in this test, and each closing, the purchase included, logs the
        // cancelled choice once.
        assertEquals(4, logged("subscription chosen com.altero.ppsubscriptioncancelled"));
    }

    @Test
    public void loginSectionOnlyWhenAnAuthorisationOffersSignIn() {
        Robolectric.buildActivity(AppCompatViewController.class).setup();
        List<PPPugpigAuthorisation> auths = PPPurchasesManager.sharedManager().pugpigAuths;
        // Swaps in an authorisation from an empty dictionary, which offers no sign-in, and
        // restores the original in finally since the list is shared.
        PPPugpigAuthorisation withLogin = auths.set(0, new PPPugpigAuthorisation(new Dictionary()));
        try {
            View view = show();
            assertEquals(View.GONE, view.findViewById(R.id.subscriber_title).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.login_button).getVisibility());
        } finally {
            auths.set(0, withLogin);
        }
    }
}
