/*
 * Drives AnalyticsOneTrust against the stub consent SDK's dialog in the app started from its
 * manifest. It checks the logged status, the ConsentProvider.ACTION_CONSENT_UPDATED broadcasts and
 * the answers given to requestConsentInfoUpdate. JUnit makes a new instance per test, so
 * broadcasts and answers start empty each time. The receiver registered before each test fills
 * broadcasts. Buttons are pressed through click, which idles the main looper so that listener
 * calls and broadcasts arrive before any assertion.
 */
package com.altero.pugpigbolt.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.consent.ConsentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Consent in the app started from its manifest, with the settings' OneTrust section.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsOneTrustTest {
    private final List<Intent> broadcasts = new ArrayList<>();
    private final List<Boolean> answers = new ArrayList<>();
    /**
     * Read from the app settings once per test instance; the preference-centre test builds its own
     * config from a copy of the same dictionary.
     */
    private final BoltConfig.OneTrustConfig config = new BoltConfig(Application.settings()).oneTrust;

    @Before
    public void receiveConsentUpdates() {
        App.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(ConsentProvider.ACTION_CONSENT_UPDATED), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Presses a button on the newest dialog and runs what the press posted to the main looper; the
     * dialog is returned so callers can read its title.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("PugpigBolt").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void firstActivityBringsTheBannerAndAcceptingKeepsObtainedAndBroadcastsGranted() {
        // No consent call is made here: setting up the first activity is expected to bring up the
        // banner by itself.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        assertEquals("Consent Purposes", shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getTitle());
        assertTrue(logged("Consent obtained: obtained"));
        // The default false makes a missing extra fail the check.
        assertTrue(broadcasts.get(0).getBooleanExtra("analyticsStorage", false));
        assertTrue(broadcasts.get(0).getBooleanExtra("adPersonalization", false));

        // A fresh instance reads the kept choice, so it is obtained, answers true and shows no
        // dialog. The reset just before makes the null check mean that no new dialog appeared.
        AnalyticsOneTrust again = new AnalyticsOneTrust(config);
        assertEquals(ConsentProvider.Status.obtained, again.getConsentStatus());
        ShadowAlertDialog.reset();
        again.requestConsentInfoUpdate(null, answers::add);
        assertEquals(List.of(true), answers);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After reset the choice is gone, so another fresh instance is unknown and opens the
        // banner again; the answer to this request is collected but not checked.
        again.reset();
        again.requestConsentInfoUpdate(null, answers::add);
        assertEquals(ConsentProvider.Status.unknown, new AnalyticsOneTrust(config).getConsentStatus());
        new AnalyticsOneTrust(config).requestConsentInfoUpdate(null, answers::add);
        assertEquals("Consent Purposes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void closingGivesUnknownAndRejectingBroadcastsDenied() {
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Close keeps no choice, so nothing is broadcast and the status stays unknown.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(logged("Consent not obtained: unknown"));
        assertTrue(broadcasts.isEmpty());

        // A copy of the settings' OneTrust section with OptInStyle set to preferenceCenter, which
        // is expected to open the Preference Center instead of the banner.
        Dictionary preferenceCenter = new Dictionary();
        preferenceCenter.putAll((Dictionary) Application.settings().objectForKey("OneTrust"));
        preferenceCenter.put("OptInStyle", "preferenceCenter");
        AnalyticsOneTrust consent = new AnalyticsOneTrust(new BoltConfig.OneTrustConfig(preferenceCenter));
        consent.requestConsentInfoUpdate(null, answers::add);
        // Rejecting is expected to answer true, like accepting, while the broadcast carries the
        // denial; the default true makes a missing adStorage extra fail.
        assertEquals("Preference Center", shadowOf(click(DialogInterface.BUTTON_NEGATIVE)).getTitle());
        assertEquals(List.of(true), answers);
        assertFalse(broadcasts.get(broadcasts.size() - 1).getBooleanExtra("adStorage", true));
    }

    @Test
    public void failuresAnswerFalse() {
        // An empty domain identifier makes the stub's startSDK fail, and a plain Activity is not
        // the AppCompatActivity the consent UI takes; each request should answer false, in that
        // order.
        Dictionary noDomain = new Dictionary();
        noDomain.put("DomainIdentifier", "");
        new AnalyticsOneTrust(new BoltConfig.OneTrustConfig(noDomain)).requestConsentInfoUpdate(null, answers::add);

        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        new AnalyticsOneTrust(config).requestConsentInfoUpdate(plain.get(), answers::add);
        assertEquals(List.of(false, false), answers);
        // With only a plain Activity in front, the consent deep link is expected to go unhandled.
        assertFalse(Application.delegate().routeInternalAppUri(Uri.parse("consent://options")));
    }

    @Test
    public void deepLinksOpenTheConsentUi() {
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Each pair is a link and the title of the dialog it should open; the vendor-list link
        // after the loop is expected to go unhandled.
        String[][] links = {{"consent://options", "Preference Center"}, {"onetrust://consent/banner", "Consent Purposes"},
                {"onetrust://consent/preferences", "Preference Center"}};
        for (String[] link : links) {
            // Cleared so the title read below comes from the dialog this link opened.
            ShadowAlertDialog.reset();
            assertTrue(Application.delegate().routeInternalAppUri(Uri.parse(link[0])));
            assertEquals(link[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
        assertFalse(Application.delegate().routeInternalAppUri(Uri.parse("onetrust://consent/vendors")));
    }
}
