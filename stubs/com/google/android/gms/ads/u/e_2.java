package com.google.android.gms.ads.u;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.f_2;

/**
 * Stand-in for the ad SDK's banner view (the ad SDK is not rebuilt here). Loading fetches nothing:
 * the view shows a plain placeholder of its size with the word "Ad" and reports loaded, or fails
 * with ERROR_CODE_INVALID_REQUEST for an empty ad unit id, to its listener on the main thread.
 */
public class e_2 extends TextView {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private f_2 adSize;
    private String adUnitId;
    private c_2 adListener;

    public e_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSizes(f_2... adSizes) {
        this.adSize = adSizes[0];
    }

    public f_2 getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }

    public void a(d_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                return;
            }
            setText("Ad");
            setTextColor(Color.BLACK);
            setBackgroundColor(Color.LTGRAY);
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.d(getContext()), adSize.b(getContext()));
    }
}
