/*
 * Checks that the root view of TvCheckboxFragment is reported and clicked as a checkbox through
 * accessibility only while the AccessibilityManager is enabled. CountingFragment counts toggle
 * calls and still runs the real toggle.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckboxAccessibilityDelegateTest {

    /**
     * Public and static so that the fragment manager can create it again from its class.
     */
    public static class CountingFragment extends TvCheckboxFragment {
        int toggles;

        @Override
        public void toggle() {
            toggles++;
            super.toggle();
        }
    }

    private static CountingFragment show(boolean accessibility) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before commitNow adds the fragment and builds its view.
        shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(accessibility);
        CountingFragment fragment = new CountingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Starts checked so that a toggle shows as false and the untouched case stays true.
        fragment.checkBox.setChecked(true);
        return fragment;
    }

    @Test
    public void withAccessibilityTheCheckboxIsAnnouncedAndToggled() {
        CountingFragment fragment = show(true);
        AccessibilityNodeInfo info = fragment.getView().createAccessibilityNodeInfo();
        assertEquals("android.widget.CheckBox", info.getClassName());
        assertTrue(info.isCheckable());
        assertTrue(info.isChecked());

        // An accessibility click on the root is expected to call toggle once, which unchecks the
        // box.
        assertTrue(fragment.getView().performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null));
        assertEquals(1, fragment.toggles);
        assertFalse(fragment.checkBox.isChecked());
    }

    @Test
    public void withoutAccessibilityNoStateAndTheDefaultClick() {
        CountingFragment fragment = show(false);
        assertFalse(fragment.getView().createAccessibilityNodeInfo().isChecked());
        // Without accessibility the click falls to the default handling, which returns false and
        // does not call toggle.
        assertFalse(fragment.getView().performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null));
        assertEquals(0, fragment.toggles);
        assertTrue(fragment.checkBox.isChecked());
    }
}
