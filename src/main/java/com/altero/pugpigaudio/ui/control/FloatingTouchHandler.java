/*
 * Drags a floating view with the finger and then snaps it to a side edge. onTouch records the raw
 * touch point and the view's position on down. It moves the view by the raw offset once the finger
 * has gone farther than the system touch slop. On up it either settles the view through
 * moveToRestingPosition or, if the slop was never passed, treats the touch as a click. The padding
 * setters only take effect at the next call to moveToRestingPosition.
 */
package com.altero.pugpigaudio.ui.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.altero.pugpigaudio.util.ResourceUtil;

/**
 * Moves the floater with the finger. A touch that barely moves is a click; on release the
 * floater settles at its resting position.
 */
public class FloatingTouchHandler implements View.OnTouchListener {
    private final Activity activity;
    /**
     * The scaled distance in pixels a touch may wander and still count as a click.
     */
    private final int touchSlop;
    private int paddingTop;
    private int paddingBottom;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    public FloatingTouchHandler(Activity activity) {
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would shift view-relative coordinates.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The |= keeps dragging true once set, so coming back inside the slop still drags;
                // with a slop of 8 px, a move of (6, 8) is 10 px and starts the drag.
                dragging |= Math.hypot(dx, dy) > touchSlop;
                if (dragging) {
                    view.setX(startX + dx);
                    view.setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveToRestingPosition(view);
                } else {
                    view.performClick();
                }
                return true;
            // A cancelled gesture also settles the view, so it is never left halfway between
            // positions.
            case MotionEvent.ACTION_CANCEL:
                moveToRestingPosition(view);
                return true;
        }
        return false;
    }

    /**
     * The nearer left or right edge of the activity's window, kept between the top padding and
     * the bottom padding above the navigation bar.
     */
    public void moveToRestingPosition(View view) {
        View window = activity.getWindow().getDecorView();
        // Compares the view's centre with the window's centre; an exact tie goes to the right
        // edge.
        boolean left = view.getX() + view.getWidth() / 2f < window.getWidth() / 2f;
        // The lowest allowed y; with a window 1000 high, a view 60 high, a 48 px navigation bar
        // and bottom padding 50, it is 842.
        float lowest = window.getHeight() - view.getHeight() - ResourceUtil.getNavigationBarHeight() - paddingBottom;
        view.setX(left ? 0 : window.getWidth() - view.getWidth());
        // Clamps the current y into [paddingTop, lowest]; if paddingTop exceeds lowest, max is
        // applied last, so the top padding wins.
        view.setY(Math.max(paddingTop, Math.min(view.getY(), lowest)));
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }
}
