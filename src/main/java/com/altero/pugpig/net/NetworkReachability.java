/*
 * Answers whether the device's active network is connected, asking ConnectivityManager through the
 * shared Application, so it needs Application.onCreate to have run.
 */
package com.altero.pugpig.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altero.pugpig.app.Application;

public class NetworkReachability {
    /**
     * Whether the device has a connected network now.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkReachable() {
        ConnectivityManager manager = (ConnectivityManager) Application.sharedApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, reported as unreachable.
        return network != null && network.isConnected();
    }
}
