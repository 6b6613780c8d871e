/*
 * Builds and shows a modal popup that lists each available subscription with its price, plus an
 * optional login section and a cancel button. Factory.run is the entry point: it fetches the
 * subscriptions from the purchases manager, inflates the modal layout with the top view
 * controller's context and shows the popup centred over that controller's view. The constructor
 * themes the modal, adds one inflated product row per subscription, and wires each button and the
 * outside area to dismiss the popup before acting. Because each of those paths goes through
 * dismiss, the dismiss listener tracks the cancelled value in analytics on every close, whichever
 * control caused it.
 */
package com.altero.pugpig.net.auth;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.app.ViewController;
import com.altero.pugpig.net.analytics.KGAnalyticsManager;
import com.altero.pugpig.products.AppDelegate;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.ui.PPTheme;
import com.altero.pugpig.util.StringUtils;

import java.util.ArrayList;

public class SubscriptionModalPopup extends PopupWindow
{
    /**
     * Sent to analytics as the chosen subscription each time the popup is dismissed.
     */
    private static final String PPSubscriptionCancelled = "com.altero.ppsubscriptioncancelled";

    /**
     * The view must contain the outside, modal, title, subscriber, login_button, dismiss_button
     * and products_container ids, which are used without null checks; the final true argument
     * makes the popup focusable from construction.
     */
    public SubscriptionModalPopup(Context context, View view, int width, int height, ArrayList<KGMultipleStoreSubscription> uniqueSubs) {
        super(view, width, height, true);

        // PopupWindow relies on a non-null background drawable for outside-touch and back-key
        // dismissal on older platform versions; a transparent one lets the layout's own outside
        // area show through.
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final PPTheme theme = PPTheme.currentTheme();
        int backgroundColor = theme.colorForKey("Subscriptions.BackgroundColor");
        int borderColor = theme.colorForKey("Subscriptions.BorderColor");

        view.findViewById(R.id.outside).setOnClickListener(v -> onOutsideClick(v));

        View modal = view.findViewById(R.id.modal);

        // A theme color of NO_COLOR means no border is drawn
        if (borderColor != PPTheme.NO_COLOR) {
            // The stroked rectangle takes its inset (default 10dp) and stroke width (default 2dp)
            // from the theme, converted to pixels.
            ShapeDrawable border = new ShapeDrawable(new RectShape());
            int borderInset = (int) PPTheme.dpToPixels(theme.floatForKey("Subscriptions.BorderInset", 10));
            border.setPadding(borderInset, borderInset, borderInset, borderInset);
            border.getPaint().setStyle(Paint.Style.STROKE);
            border.getPaint().setStrokeWidth(PPTheme.dpToPixels(theme.floatForKey("Subscriptions.BorderWidth", 2)));
            border.getPaint().setColor(borderColor);

            // The background colour is painted first, and the border is drawn over it inset by
            // borderInset on each side; for example, a 10dp inset and 2dp width give a 2dp line
            // about 10dp in from each edge of the modal.
            Drawable[] layers = new Drawable[]{
                    new ColorDrawable(backgroundColor),
                    new InsetDrawable(border, borderInset)
            };

            modal.setBackground(new LayerDrawable(layers));
        }
        else {
            modal.setBackgroundColor(backgroundColor);
        }

        TextView title = view.findViewById(R.id.subscription_title);
        title.setText(StringUtils.getLocalizedString("pugpig_alert_title_subscription", "Buy Subscription"));
        theme.styleTextViewWithName(title, "Subscriptions.Title", 16, backgroundColor);

        TextView subtitle = view.findViewById(R.id.subscription_subtitle);
        subtitle.setText(StringUtils.getLocalizedString("pugpig_copy_subscription_buy", "Purchase a subscription and get access immediately."));
        theme.styleTextViewWithName(subtitle, "Subscriptions");

        TextView loginTitle = view.findViewById(R.id.subscriber_title);
        TextView loginSubtitle = view.findViewById(R.id.subscriber_subtitle);
        Button loginButton = view.findViewById(R.id.login_button);

        // The login section appears only when the purchases manager allows login; otherwise all
        // three views are GONE, so they take no space.
        if (PPPurchasesManager.sharedManager().canLogin()) {
            loginTitle.setText(StringUtils.getLocalizedString("pugpig_title_subscription_alreadysubscribed", "Already a subscriber?"));
            theme.styleTextViewWithName(loginTitle, "Subscriptions.Title", 16, backgroundColor);

            loginSubtitle.setText(StringUtils.getLocalizedString("pugpig_copy_subscription_alreadysubscribed", "Log in using your existing account."));
            theme.styleTextViewWithName(loginSubtitle, "Subscriptions");

            loginButton.setText(StringUtils.getLocalizedString("pugpig_button_subscription_login", "Log in"));
            theme.styleButtonWithName(loginButton, "Subscriptions.LoginButton", backgroundColor);
            loginButton.setOnClickListener(v -> onLoginClick(v));
        }
        else {
            loginTitle.setVisibility(View.GONE);
            loginSubtitle.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
        }

        Button cancelButton = view.findViewById(R.id.dismiss_button);
        cancelButton.setOnClickListener(v -> onDismissClick(v));
        cancelButton.setText(StringUtils.getLocalizedString("pugpig_button_cancel", "Cancel"));
        theme.styleButtonWithName(cancelButton, "Subscriptions.CancelButton", backgroundColor);

        LinearLayout productsContainer = view.findViewById(R.id.products_container);

        // May be NO_COLOR, in which case rows keep the layout's own background, but the value is
        // still passed as the background colour when styling the row's text and button.
        int optionBackgroundColor = theme.colorForKey("Subscriptions.SubscribeOptionBackground");

        for (KGMultipleStoreSubscription uniqueSub: uniqueSubs) {
            // The row is inflated with a null parent, so explicit LayoutParams are set: full
            // width, wrapped height and a 10dp bottom margin that separates consecutive rows.
            View productView = LayoutInflater.from(context).inflate(R.layout.subscription_modal_product, null);
            LinearLayout.LayoutParams productLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            productLayout.setMargins(0, 0, 0, (int) PPTheme.dpToPixels(10));
            productView.setLayoutParams(productLayout);

            if (optionBackgroundColor != PPTheme.NO_COLOR) {
                productView.setBackgroundColor(optionBackgroundColor);
            }

            TextView description = productView.findViewById(R.id.product_title);
            description.setText(uniqueSub.description);
            theme.styleTextViewWithName(description, "Subscriptions.SubscribeTitle", 16, optionBackgroundColor);

            Button productButton = productView.findViewById(R.id.product_button);
            // The button label is the store price string looked up by the subscription's sku.
            productButton.setText(PPPurchasesManager.sharedManager().priceStringForSubscription(uniqueSub.sku));
            theme.styleButtonWithName(productButton, "Subscriptions.SubscribeButton", optionBackgroundColor);
            productButton.setOnClickListener(v -> onSubscribeClick(uniqueSub, v));

            // Offer notes are optional; when the string is empty, the notes view keeps whatever
            // the row layout defines.
            String splitDescription = PPPurchasesManager.sharedManager().offerDescriptionFromSku(uniqueSub.sku);

            if (!TextUtils.isEmpty(splitDescription)) {
                TextView notes = productView.findViewById(R.id.product_notes);
                notes.setText(splitDescription);
                theme.styleTextViewWithName(notes, "Subscriptions.SubscribeNotes", 12, optionBackgroundColor);
            }

            productsContainer.addView(productView);
        }

        this.setOnDismissListener(() -> KGAnalyticsManager.sharedInstance().trackSubscriptionChosen(PPSubscriptionCancelled));
    }

    private void onOutsideClick(View view) {
        this.dismiss();
    }

    /**
     * Dismissing first means the cancelled analytics event fires before the login URI is routed
     * through the app delegate.
     */
    private void onLoginClick(View view) {
        this.dismiss();

        AppDelegate delegate = Application.delegate();
        delegate.routeInternalAppUri(Uri.parse("pugpig://login"));
    }

    private void onDismissClick(View view) {
        this.dismiss();
    }

    /**
     * The popup is dismissed first, which fires the cancelled event, and then the purchase starts
     * for this row's sku.
     */
    private void onSubscribeClick(KGMultipleStoreSubscription sub, View view) {
        this.dismiss();

        PPPurchasesManager.sharedManager().buySubscription(sub.sku);
    }

    /**
     * Each run looks up the top view controller and the available subscriptions again, so the
     * popup reflects the state at the moment it runs.
     */
    public static class Factory implements Runnable {
        @Override
        public void run() {
            ArrayList<KGMultipleStoreSubscription> uniqueSubs = PPPurchasesManager.sharedManager().availableSubscriptions();
            ViewController top = Application.topViewController();
            View modal = LayoutInflater.from(top.getContext()).inflate(R.layout.subscription_modal, null);

            PopupWindow modalPopup = new SubscriptionModalPopup(top.getContext(), modal, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, uniqueSubs);
            // Together with the transparent background, these settings let taps outside the
            // content area and the back key close the popup.
            modalPopup.setOutsideTouchable(true);
            modalPopup.setFocusable(true);
            // The popup is shown centred over the top controller's view with no offset, and its
            // MATCH_PARENT size makes it cover that window.
            modalPopup.showAtLocation(top.view(), Gravity.CENTER, 0, 0);
        }
    }
}
