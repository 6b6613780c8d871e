package com.altero.pugpigbolt.net.analytics;

import android.content.Context;
import android.net.Uri;

/**
 * A part of the app that opens some deep links.
 */
public interface DeeplinkHandler {
    /**
     * Answers whether the URI was handled.
     */
    boolean openUri(Context context, Uri uri);
}
