package com.altero.pugpig.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Dictionary;

/**
 * The theme of the settings ("Theme"): colours as "#RRGGBB" strings, sizes as numbers. Text is
 * styled from the entries NAME.TextSize and NAME.TextColor, buttons also from NAME.BackgroundColor.
 */
public class PPTheme {
    /**
     * The code's sentinel for no colour.
     */
    public static final int NO_COLOR = 65793;

    private static PPTheme currentTheme;
    private final Dictionary values;

    private PPTheme(Dictionary values) {
        this.values = values != null ? values : new Dictionary();
    }

    public static PPTheme currentTheme() {
        if (currentTheme == null) {
            currentTheme = new PPTheme((Dictionary) Application.settings().objectForKey("Theme"));
        }
        return currentTheme;
    }

    public int colorForKey(String key) {
        Object value = values.objectForKey(key);
        return value instanceof String ? Color.parseColor((String) value) : NO_COLOR;
    }

    public float floatForKey(String key, float defaultValue) {
        Object value = values.objectForKey(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public static float dpToPixels(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Without theme entries, the text takes the default size and black or white, whichever is
     * readable on the background (no colour counts as light).
     */
    public void styleTextViewWithName(TextView textView, String name, float defaultSize, int backgroundColor) {
        textView.setTextSize(floatForKey(name + ".TextSize", defaultSize));
        int color = colorForKey(name + ".TextColor");
        if (color == NO_COLOR) {
            boolean dark = backgroundColor != NO_COLOR && Color.alpha(backgroundColor) > 127 && Color.luminance(backgroundColor) < 0.5f;
            color = dark ? Color.WHITE : Color.BLACK;
        }
        textView.setTextColor(color);
    }

    public void styleTextViewWithName(TextView textView, String name) {
        styleTextViewWithName(textView, name, 14, colorForKey(name + ".BackgroundColor"));
    }

    public void styleButtonWithName(Button button, String name, int backgroundColor) {
        int buttonColor = colorForKey(name + ".BackgroundColor");
        if (buttonColor != NO_COLOR) {
            button.setBackgroundColor(buttonColor);
            backgroundColor = buttonColor;
        }
        styleTextViewWithName(button, name, 14, backgroundColor);
    }
}
