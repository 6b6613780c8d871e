package com.altero.pugpig.net.auth;

import com.altero.pugpig.util.Dictionary;

/**
 * One subscription of the settings ("Subscriptions"): the store's sku and its description.
 */
public class KGMultipleStoreSubscription {
    public final String sku;
    public final String description;

    public KGMultipleStoreSubscription(Dictionary settings) {
        sku = (String) settings.objectForKey("Sku");
        description = (String) settings.objectForKey("Description");
    }
}
