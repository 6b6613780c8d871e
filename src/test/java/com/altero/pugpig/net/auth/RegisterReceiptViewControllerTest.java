/*
 * Robolectric tests of receipt registration: the offer dialog that leads to the
 * RegisterReceiptViewController screen, and what that screen posts. A WebView shadow records the
 * URL and body given to postUrl instead of loading anything. Store purchases are planted in, and
 * cleared from, the BillingClient's static purchases list by reflection. logIn writes a token
 * under the first authorisation's token key in the default shared preferences. The offer is
 * expected only while no token is stored and that authorisation has an endpoint.
 */
package com.altero.pugpig.net.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;

import com.altero.pugpig.app.AppCompatViewController;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.util.Dictionary;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegisterReceiptViewControllerTest.PostRecordingWebView.class)
public class RegisterReceiptViewControllerTest {
    /**
     * Must match the first authorisation's endpoint, since the offer test looks for it in the
     * extras of the intent the dialog starts.
     */
    private static final String ENDPOINT = "https://auth.golfdigest.example/receipt/register";

    /**
     * Records what the screen posts.
     */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both stay null until postUrl is called.
         */
        String url;
        byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = postData;
        }
    }

    @After
    public void unpay() throws Exception {
        // Runs after each test so a purchase planted by one test cannot leak into the next through
        // the static list.
        storePurchases().clear();
    }

    @SuppressWarnings("unchecked")
    private static List<String> storePurchases() throws Exception {
        // The field is static, so the list is shared by every test in the process.
        Field purchases = BillingClient.class.getDeclaredField("purchases");
        purchases.setAccessible(true);
        return (List<String>) purchases.get(null);
    }

    private static PPPugpigAuthorisation auth() {
        return PPPurchasesManager.sharedManager().pugpigAuths.get(0);
    }

    private static void logIn(String token) {
        // commit writes synchronously, so the next offer call already sees the change; putString
        // with null removes the key, which logs the user out.
        PreferenceManager.getDefaultSharedPreferences(Application.sharedApplication()).edit().putString(auth().tokenKey(), token).commit();
    }

    @Test
    public void offerStartsTheScreenForTheEndpointAndOnlyWhenNobodyIsLoggedIn() {
        AppCompatViewController top = Robolectric.buildActivity(AppCompatViewController.class).setup().get();
        // With no token stored, the offer shows an alert with link and decline buttons.
        RegisterReceiptViewController.offerReceiptRegistrationIfPossible();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign in or register and link your subscription to extend your access to all of our platforms", shadowOf(dialog).getMessage());
        assertEquals("Link subscription", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("No, thanks", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the click's work, which starts the screen, has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(top).getNextStartedActivity();
        assertEquals(RegisterReceiptViewController.class.getName(), started.getComponent().getClassName());
        // Checks only that the endpoint appears somewhere in the extras, not under which key.
        assertTrue(started.getExtras().toString().contains(ENDPOINT));

        // Clears the recorded dialogs so the null checks below see only a dialog shown after this
        // point.
        ShadowAlertDialog.reset();
        logIn("T1");
        RegisterReceiptViewController.offerReceiptRegistrationIfPossible();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Logs out again, so in the next case only the missing endpoint can suppress the offer.
        logIn(null);
        List<PPPugpigAuthorisation> auths = PPPurchasesManager.sharedManager().pugpigAuths;
        // An authorisation built from an empty dictionary has no endpoint; the finally block
        // restores the original because the list is shared.
        PPPugpigAuthorisation withEndpoint = auths.set(0, new PPPugpigAuthorisation(new Dictionary()));
        try {
            RegisterReceiptViewController.offerReceiptRegistrationIfPossible();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            auths.set(0, withEndpoint);
        }
    }

    @Test
    public void screenPostsTokenAndReceiptAndFinishesOnBack() throws Exception {
        // One purchase is planted before the screen starts, so encodedReceiptData has a receipt to
        // encode.
        storePurchases().add("{\"orderId\":\"GPA.1\"}");
        RegisterReceiptViewController screen = Robolectric.buildActivity(RegisterReceiptViewController.class,
                RegisterReceiptViewController.getStartIntent(Application.sharedApplication(), ENDPOINT, "a b&c")).setup().get();
        WebView webView = screen.findViewById(R.id.webView);
        PostRecordingWebView post = (PostRecordingWebView) shadowOf(webView);
        String receipt = PPPurchasesManager.sharedManager().encodedReceiptData();
        assertEquals(ENDPOINT, post.url);
        // The token a b&c is form-encoded as a+b%26c: the space becomes + and & becomes %26, so it
        // cannot split the body; the receipt is encoded the same way with UTF-8.
        assertEquals("token=a+b%26c&receipt=" + java.net.URLEncoder.encode(receipt, "UTF-8"), new String(post.body));
        assertEquals(View.GONE, screen.findViewById(R.id.message).getVisibility());

        ((ViewGroup) screen.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // Clicking the toolbar's first child must finish the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineScreenShowsTheMessageInsteadOfTheWebView() {
        // Clearing the active network info makes the device look offline before the screen is
        // created.
        shadowOf((ConnectivityManager) Application.sharedApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RegisterReceiptViewController screen = Robolectric.buildActivity(RegisterReceiptViewController.class,
                RegisterReceiptViewController.getStartIntent(Application.sharedApplication(), ENDPOINT, null)).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());
        assertEquals("You must be online to register your subscription.", ((android.widget.TextView) screen.findViewById(R.id.message)).getText().toString());
        // new String(null) would throw, so this expects postUrl to have been called even offline,
        // with empty data.
        assertEquals("", new String(((PostRecordingWebView) shadowOf((WebView) screen.findViewById(R.id.webView))).body));
    }
}
