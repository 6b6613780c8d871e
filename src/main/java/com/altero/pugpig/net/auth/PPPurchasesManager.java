/*
 * Builds objects from the settings' "Authorisations" and "Subscriptions" lists once, when the
 * shared manager is first requested, and answers sign-in and store questions from them. Sign-in
 * state comes from the token stored for each authorisation. Store answers come from BillingClient
 * calls keyed by sku. The lists are not rebuilt after construction.
 */
package com.altero.pugpig.net.auth;

import android.util.Base64;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;
import com.android.billingclient.api.BillingClient;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The authorisations of the settings and the purchases of the store.
 */
public class PPPurchasesManager {
    private static PPPurchasesManager sharedManager;

    /**
     * Public because AppDelegate walks it to find a login endpoint; its order follows the
     * settings.
     */
    public final ArrayList<PPPugpigAuthorisation> pugpigAuths = new ArrayList<>();
    private final ArrayList<KGMultipleStoreSubscription> subscriptions = new ArrayList<>();

    private PPPurchasesManager(Dictionary settings) {
        Object auths = settings.objectForKey("Authorisations");
        if (auths instanceof List) {
            // A missing or non-list entry leaves the list empty.
            for (Object auth : (List<?>) auths) pugpigAuths.add(new PPPugpigAuthorisation((Dictionary) auth));
        }
        Object subs = settings.objectForKey("Subscriptions");
        if (subs instanceof List) {
            for (Object sub : (List<?>) subs) subscriptions.add(new KGMultipleStoreSubscription((Dictionary) sub));
        }
    }

    public static synchronized PPPurchasesManager sharedManager() {
        if (sharedManager == null) sharedManager = new PPPurchasesManager(Application.settings());
        return sharedManager;
    }

    /**
     * Whether an authorisation holds an active token.
     */
    public boolean isLoggedIn() {
        for (PPPugpigAuthorisation auth : pugpigAuths) {
            if (auth.activeToken() != null) return true;
        }
        return false;
    }

    /**
     * The store's purchase receipts as a Base64 JSON array, or null when there are none.
     */
    public String encodedReceiptData() {
        List<String> receipts = BillingClient.purchases();
        // No receipts gives null rather than an encoded empty array.
        if (receipts.isEmpty()) return null;
        // The receipts become a JSON array string, then UTF-8 bytes, then Base64 with NO_WRAP, so
        // the result has no line breaks.
        return Base64.encodeToString(new JSONArray(receipts).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The subscriptions of the settings that the store offers, each sku once.
     */
    public ArrayList<KGMultipleStoreSubscription> availableSubscriptions() {
        // LinkedHashMap keeps settings order and putIfAbsent keeps the first entry for a repeated
        // sku. Example: skus a, b, a, all sold, give [a, b], where a keeps the description of its
        // first entry.
        LinkedHashMap<String, KGMultipleStoreSubscription> available = new LinkedHashMap<>();
        for (KGMultipleStoreSubscription sub : subscriptions) {
            if (BillingClient.sells(sub.sku)) available.putIfAbsent(sub.sku, sub);
        }
        return new ArrayList<>(available.values());
    }

    public String priceStringForSubscription(String sku) {
        return BillingClient.price(sku);
    }

    public String offerDescriptionFromSku(String sku) {
        return BillingClient.offer(sku);
    }

    /**
     * Whether an authorisation offers sign-in (has a login endpoint).
     */
    public boolean canLogin() {
        for (PPPugpigAuthorisation auth : pugpigAuths) {
            // As in isLoggedIn, the first match ends the loop; with no authorisations the answer
            // is false.
            if (auth.loginEndpoint != null) return true;
        }
        return false;
    }

    public void buySubscription(String sku) {
        // The purchase is started over the resumed activity, which is null when none is resumed;
        // the store's answer code is only logged.
        int answer = BillingClient.purchase(Application.topActivity(), sku);
        PPLog.Log("Purchase of %s: the store answered %d", sku, answer);
    }
}
