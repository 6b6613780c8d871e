package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play billing store, which is not rebuilt here. It answers unpaid: no
 * purchase is ever completed, so it holds no receipts.
 */
public class BillingClient {
    /**
     * Receipts of completed purchases: none while unpaid.
     */
    private static final List<String> purchases = new ArrayList<>();

    public static List<String> purchases() {
        return new ArrayList<>(purchases);
    }
}
