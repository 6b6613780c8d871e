/*
 * Answers whether accessibility is switched on, by asking the system's accessibility service.
 */
package com.lansano.otpublishers.headless.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityChecker {
    /**
     * Whether the system's accessibility manager is enabled.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing service counts as disabled instead of throwing.
        return manager != null && manager.isEnabled();
    }
}
