/*
 * Starts the app as Robolectric does from the manifest, checks that the application object is App
 * and that App.foregroundActivity follows the resumed activity and clears on pause, and prints the
 * visible view tree of the started screen.
 */
package com.altero.pugpigbolt;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.altero.pugpig.net.auth.RegisterReceiptViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (the README's start command): App from the manifest, then the manifest's activity,
 * printing what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsFromManifestAndFollowsTheResumedActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        // setup() runs create, start and resume, so the screen is the resumed activity when the
        // next line compares it.
        ActivityController<RegisterReceiptViewController> screen = Robolectric.buildActivity(RegisterReceiptViewController.class,
                RegisterReceiptViewController.getStartIntent(App.getContext(), "https://auth.golfdigest.example/receipt/register", null)).setup();
        assertSame(screen.get(), App.foregroundActivity());
        print(screen.get().getWindow().getDecorView(), "");

        // Only pause is driven, with no stop or destroy, so the null shows that pausing alone
        // clears the foreground activity.
        screen.pause();
        assertNull(App.foregroundActivity());
    }

    /**
     * Walks the tree depth first, adding two spaces per level. A view that isn't visible gets no
     * line of its own, but its children are still walked. Any TextView, buttons included, shows
     * its text in quotes.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getVisibility() == View.VISIBLE) System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
