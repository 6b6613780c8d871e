package com.google.android.gms.ads.u;

/**
 * Stand-in for the ad SDK's ad request (the ad SDK is not rebuilt here), built by d_2.a_2.
 */
public final class d_2 {
    private d_2() {
    }

    public static final class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
