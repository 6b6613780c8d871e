package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad size (the ad SDK is not rebuilt here): g is the banner, 320×50 dp,
 * i the large banner, 320×100 dp.
 */
public final class f_2 {
    public static final f_2 g = new f_2(320, 50);
    public static final f_2 i = new f_2(320, 100);

    private final int widthDp;
    private final int heightDp;

    private f_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * The width in pixels.
     */
    public int d(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The height in pixels.
     */
    public int b(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
