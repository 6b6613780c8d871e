/*
 * Reads the app's OneTrust settings from the settings dictionary. BoltConfig holds the optional
 * section, and OneTrustConfig copies its string values and opt-in style.
 */
package com.altero.pugpigbolt.domain;

import com.altero.pugpig.util.Dictionary;

/**
 * The app's part of the settings.
 */
public class BoltConfig {
    /**
     * From the settings' "OneTrust" section; null without one.
     */
    public final OneTrustConfig oneTrust;

    public BoltConfig(Dictionary settings) {
        Object oneTrust = settings.objectForKey("OneTrust");
        // A missing section and a value that is not a Dictionary both give null, which App treats
        // as having no consent provider.
        this.oneTrust = oneTrust instanceof Dictionary ? new OneTrustConfig((Dictionary) oneTrust) : null;
    }

    public static class OneTrustConfig {
        public enum OptInStyle {
            banner, preferenceCenter
        }

        public final String location;
        public final String domainIdentifier;
        public final String languageCode;
        /**
         * The banner unless the settings name the preference centre.
         */
        public final OptInStyle optInStyle;

        public OneTrustConfig(Dictionary settings) {
            // A value under these keys that is not a String makes the cast throw
            // ClassCastException.
            location = (String) settings.objectForKey("Location");
            domainIdentifier = (String) settings.objectForKey("DomainIdentifier");
            languageCode = (String) settings.objectForKey("LanguageCode");
            optInStyle = "preferenceCenter".equals(settings.objectForKey("OptInStyle")) ? OptInStyle.preferenceCenter : OptInStyle.banner;
        }
    }
}
