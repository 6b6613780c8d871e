package com.android.billingclient.api;

import android.app.Activity;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Google Play billing store, which is not rebuilt here. It sells the skus of its
 * own catalogue (catalogue.properties beside it: SKU.price and SKU.offer) and answers unpaid: no
 * purchase is ever completed, so it holds no receipts.
 */
public class BillingClient {
    public static final int NOT_PAID = 1;
    public static final int UNKNOWN_SKU = 2;

    /**
     * Receipts of completed purchases: none while unpaid.
     */
    private static final List<String> purchases = new ArrayList<>();
    private static Properties catalogue;

    public static List<String> purchases() {
        return new ArrayList<>(purchases);
    }

    public static boolean sells(String sku) {
        return price(sku) != null;
    }

    public static String price(String sku) {
        return catalogue().getProperty(sku + ".price");
    }

    public static String offer(String sku) {
        return catalogue().getProperty(sku + ".offer");
    }

    /**
     * The purchase flow of a sku: never paid here.
     */
    public static int purchase(Activity activity, String sku) {
        return sells(sku) ? NOT_PAID : UNKNOWN_SKU;
    }

    private static synchronized Properties catalogue() {
        if (catalogue == null) {
            catalogue = new Properties();
            try (InputStreamReader in = new InputStreamReader(BillingClient.class.getResourceAsStream("catalogue.properties"), StandardCharsets.UTF_8)) {
                catalogue.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in store has no catalogue", e);
            }
        }
        return catalogue;
    }
}
