package com.altero.pugpig.net.auth;

import androidx.preference.PreferenceManager;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Dictionary;

/**
 * One authorisation of the settings ("Authorisations"): its name and endpoints.
 */
public class PPPugpigAuthorisation {
    public final String name;
    public final String registrationEndpoint;
    public final String loginEndpoint;

    public PPPugpigAuthorisation(Dictionary settings) {
        name = (String) settings.objectForKey("Name");
        registrationEndpoint = (String) settings.objectForKey("RegistrationEndpoint");
        loginEndpoint = (String) settings.objectForKey("LoginEndpoint");
    }

    /**
     * The preference under which sign-in stores this authorisation's token.
     */
    public String tokenKey() {
        return "com.altero.pugpig.auth." + name + ".token";
    }

    /**
     * The token that sign-in stored for this authorisation, else null.
     */
    public String activeToken() {
        return PreferenceManager.getDefaultSharedPreferences(Application.sharedApplication()).getString(tokenKey(), null);
    }
}
