package com.lansano.otpublishers.headless.cmp.ui.tv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A TV fragment whose view is a focusable row holding its checkbox. Accessibility services reach
 * the row, which a CheckboxAccessibilityDelegate announces and toggles as the checkbox.
 */
public class TvCheckboxFragment extends Fragment {
    public CheckBox checkBox;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        checkBox = new CheckBox(requireContext());
        checkBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        FrameLayout row = new FrameLayout(requireContext());
        row.setFocusable(true);
        row.addView(checkBox);
        row.setAccessibilityDelegate(new CheckboxAccessibilityDelegate(this));
        return row;
    }

    public void toggle() {
        checkBox.toggle();
    }
}
