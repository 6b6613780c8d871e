package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad size (the ad SDK is not rebuilt here): BANNER is 320×50 dp,
 * LARGE_BANNER 320×100 dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
