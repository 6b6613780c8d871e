package com.altero.pugpig.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.altero.pugpig.util.StringUtils;

/**
 * The reader's toolbar: a back control that sends the action "back" to the delegate.
 */
public class PPToolbar extends LinearLayout {

    public interface Delegate {
        /**
         * Answers whether the action was handled.
         */
        boolean handleAction(String action);
    }

    private Delegate delegate;

    public PPToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button back = new Button(context);
        back.setText(StringUtils.getLocalizedString("pugpig_button_back", "Back"));
        back.setOnClickListener(v -> sendAction("back"));
        addView(back);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private boolean sendAction(String action) {
        return delegate != null && delegate.handleAction(action);
    }
}
