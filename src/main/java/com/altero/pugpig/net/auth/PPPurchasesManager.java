package com.altero.pugpig.net.auth;

import android.util.Base64;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Dictionary;
import com.android.billingclient.api.BillingClient;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The authorisations of the settings and the purchases of the store.
 */
public class PPPurchasesManager {
    private static PPPurchasesManager sharedManager;

    public final ArrayList<PPPugpigAuthorisation> pugpigAuths = new ArrayList<>();

    private PPPurchasesManager(Dictionary settings) {
        Object auths = settings.objectForKey("Authorisations");
        if (auths instanceof List) {
            for (Object auth : (List<?>) auths) pugpigAuths.add(new PPPugpigAuthorisation((Dictionary) auth));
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
        if (receipts.isEmpty()) return null;
        return Base64.encodeToString(new JSONArray(receipts).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
