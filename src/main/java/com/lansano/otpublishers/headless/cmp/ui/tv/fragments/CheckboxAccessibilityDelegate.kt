package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.lansano.otpublishers.headless.accessibility.AccessibilityChecker

/**
 * Makes the host view announce itself as a checkbox and lets accessibility
 * services toggle it through a click action.
 */
class CheckboxAccessibilityDelegate(
    @JvmField val fragment: TvCheckboxFragment
) : View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
        info.isCheckable = true
        // The CheckBox class name makes services announce the view as a checkbox.
        info.className = "android.widget.CheckBox"

        // The checked state is only reported when accessibility support is active
        if (AccessibilityChecker.isAccessibilityEnabled(fragment.context!!)) {
            info.isChecked = fragment.checkBox!!.isChecked
        }
    }

    override fun performAccessibilityAction(
        host: View,
        action: Int,
        args: Bundle?
    ): Boolean {

        if (AccessibilityChecker.isAccessibilityEnabled(fragment.context!!)) {
            when (action) {
                AccessibilityNodeInfo.ACTION_CLICK -> {
                    fragment.toggle()
                    // Returning true marks the click as handled, so the default handling does not
                    // also run.
                    return true
                }
            }
        }
        // Any other action, or a click while accessibility is off, goes to the default handling.
        return super.performAccessibilityAction(host, action, args)
    }
}
