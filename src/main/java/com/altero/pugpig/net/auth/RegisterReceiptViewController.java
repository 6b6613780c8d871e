/*
 * Shows a web page where a user who is not logged in can sign in or register and link their store
 * receipt to an account. offerReceiptRegistrationIfPossible picks the first Pugpig authorisation
 * that has a registration endpoint. If the user confirms in an alert, it starts this activity
 * through getStartIntent, passing that endpoint and the active token as intent extras. init reads
 * those extras into fields, and viewDidLoad then builds the page and POSTs the form-encoded token
 * and receipt data to the endpoint inside a WebView.
 */
package com.altero.pugpig.net.auth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.altero.pugpig.app.AppCompatViewController;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.NetworkReachability;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.ui.PPTheme;
import com.altero.pugpig.ui.toolbar.PPToolbar;
import com.altero.pugpig.util.DeprecatedUtils;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.StringUtils;

public class RegisterReceiptViewController extends AppCompatViewController {
    /**
     * The extra keys carry the full class name as a prefix so they cannot clash with other extras
     * placed in the same intent.
     */
    private static final String EXTRA_ENDPOINT = "com.altero.pugpig.net.auth.RegisterReceiptViewController.EXTRA_ENDPOINT";
    private static final String EXTRA_TOKEN = "com.altero.pugpig.net.auth.RegisterReceiptViewController.EXTRA_TOKEN";

    /**
     * Both stay null when the activity starts without extras; a null or empty endpoint makes
     * viewDidLoad skip the POST, and a null or empty token just omits the token field.
     */
    private String endpoint;
    private String token;

    /**
     * Returns true only for "back", which finishes the activity; any other toolbar action returns
     * false and is not handled here.
     */
    private boolean handleToolbarAction(String action) {
        if ("back".equals(action)) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Either value may be null; init then reads back null, which viewDidLoad treats the same as an
     * empty string.
     */
    public static Intent getStartIntent(Context context, String endpoint, String token) {
        Intent intent = new Intent(context, RegisterReceiptViewController.class);
        intent.putExtra(EXTRA_ENDPOINT, endpoint);
        intent.putExtra(EXTRA_TOKEN, token);
        return intent;
    }

    private static void launch(Context context, PPPugpigAuthorisation auth) {
        // activeToken() is read when the user taps the dialog button, so the token reflects the
        // authorisation at that moment rather than when the dialog was built.
        Intent intent = RegisterReceiptViewController.getStartIntent(context, auth.registrationEndpoint, auth.activeToken());
        context.startActivity(intent);
    }

    /**
     * Does nothing when the user is already logged in or when no authorisation has a registration
     * endpoint; otherwise it shows an alert on the current top activity.
     */
    public static void offerReceiptRegistrationIfPossible() {
        PPPurchasesManager purchasesManager = PPPurchasesManager.sharedManager();

        if (!purchasesManager.isLoggedIn()) {
            PPPugpigAuthorisation authorisationWithRegistration = null;

            // Use the first authorisation that offers a registration endpoint
            for (PPPugpigAuthorisation authorisation : purchasesManager.pugpigAuths) {
                if (authorisation.registrationEndpoint != null) {
                    authorisationWithRegistration = authorisation;
                    break;
                }
            }

            if (authorisationWithRegistration != null) {
                final String message = StringUtils.getLocalizedString("pugpig_title_receiptregistration", "Sign in or register and link your subscription to extend your access to all of our platforms");
                final String ok = StringUtils.getLocalizedString("pugpig_button_receiptregistration_register", "Link subscription");
                final String cancel = StringUtils.getLocalizedString("pugpig_button_receiptregistration_cancel", "No, thanks");

                // A final copy is needed because the button lambda below can only capture
                // effectively final locals, and authorisationWithRegistration is reassigned in the
                // loop.
                final PPPugpigAuthorisation auth = authorisationWithRegistration;

                // The dialog is not cancelable, so only its two buttons close it; the negative
                // button has no listener and only dismisses, while the positive one looks up the
                // top activity again at tap time to start the screen.
                new AlertDialog.Builder(Application.topActivity()).setIconAttribute(android.R.attr.alertDialogIcon)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(ok, (dialog, which) -> RegisterReceiptViewController.launch(Application.topActivity(), auth))
                        .setNegativeButton(cancel, null)
                        .show();
            }
        }
    }

    @Override
    public void init() {
        super.init();

        Bundle extras = null;
        if (this.getIntent() != null) {
            extras = this.getIntent().getExtras();
        }

        if (extras != null) {
            this.endpoint = extras.getString(RegisterReceiptViewController.EXTRA_ENDPOINT);
            this.token = extras.getString(RegisterReceiptViewController.EXTRA_TOKEN);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        // The layout must be set before the findViewById lookups below, which assume these ids
        // exist.
        setContentView(R.layout.register_receipt);

        final PPTheme theme = PPTheme.currentTheme();
        View content = findViewById(android.R.id.content);
        int colorBackground = theme.colorForKey("ReceiptRegistration.BackgroundColor");
        content.setBackgroundColor(colorBackground);

        PPToolbar toolbar = content.findViewById(R.id.toolbar);
        toolbar.setDelegate(action -> handleToolbarAction(action));

        WebView webView = content.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pins the page's text zoom at 100 percent.
        settings.setTextZoom(100);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Page console output goes to the app log tagged "ReceiptRegistration"; returning
                // false leaves the WebView's default console handling in place.
                PPLog.Log("%s Web console %s - %s (line %d) - %s", "ReceiptRegistration", cm.messageLevel().name(), cm.sourceId(), cm.lineNumber(), cm.message());
                return false;
            }
        });

        TextView message = content.findViewById(R.id.message);
        theme.styleTextViewWithName(message, "ReceiptRegistration", 12, colorBackground);

        // When offline, the label shows an offline notice and the WebView is hidden; when online,
        // the label is hidden and the WebView shows the page.
        if (!NetworkReachability.isNetworkReachable()) {
            String offline = StringUtils.getLocalizedString("pugpig_label_receiptregistration_offline", "You must be online to register your subscription.");
            message.setText(offline);
            webView.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.endpoint)) {
            PPLog.Log("Receipt Registration to %s ", this.endpoint);

            // Builds a form-encoded body in which each value is URL-encoded and '&' is added only
            // when a pair already exists; for example, token "t1" and receipt "r1" give
            // "token=t1&receipt=r1", and a receipt alone gives "receipt=r1".
            StringBuilder postdata = new StringBuilder();

            if (!TextUtils.isEmpty(this.token)) {
                postdata.append("token=");
                postdata.append(DeprecatedUtils.urlEncode(this.token));

                PPLog.Log("Receipt Registration token included");
            }

            String receiptData = PPPurchasesManager.sharedManager().encodedReceiptData();

            if (!TextUtils.isEmpty(receiptData)) {
                if (postdata.length() > 0) {
                    postdata.append('&');
                }

                postdata.append("receipt=");
                postdata.append(DeprecatedUtils.urlEncode(receiptData));

                PPLog.Log("Receipt Registration receipts included");
            }

            // getBytes() uses the platform default charset; when both token and receipt are empty,
            // the POST is sent with an empty body.
            webView.postUrl(this.endpoint, postdata.toString().getBytes());
        }
    }
}
