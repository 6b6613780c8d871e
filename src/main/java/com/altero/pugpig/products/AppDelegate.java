package com.altero.pugpig.products;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.auth.PPPugpigAuthorisation;
import com.altero.pugpig.net.auth.PPPurchasesManager;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpigbolt.net.analytics.DeeplinkHandler;

import java.util.ArrayList;

/**
 * The app's delegate, created by the reader's Application: it routes the app's internal URIs.
 */
public class AppDelegate {
    private final ArrayList<DeeplinkHandler> deeplinkHandlers = new ArrayList<>();

    public void addDeeplinkHandler(DeeplinkHandler handler) {
        deeplinkHandlers.add(handler);
    }

    /**
     * The deep-link handlers are offered the URI first. pugpig://login opens the login page of
     * the first authorisation that offers sign-in; the sign-in service is outside the app.
     */
    public boolean routeInternalAppUri(Uri uri) {
        Activity top = Application.topActivity();
        for (DeeplinkHandler handler : deeplinkHandlers) {
            if (handler.openUri(top != null ? top : Application.sharedApplication(), uri)) return true;
        }
        if ("pugpig".equals(uri.getScheme()) && "login".equals(uri.getHost()) && top != null) {
            for (PPPugpigAuthorisation auth : PPPurchasesManager.sharedManager().pugpigAuths) {
                if (auth.loginEndpoint != null) {
                    top.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(auth.loginEndpoint)));
                    return true;
                }
            }
        }
        PPLog.Log("Internal app URI %s not handled", uri);
        return false;
    }
}
