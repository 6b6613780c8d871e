/*
 * Adds a floating audio button to each activity's window and keeps its position and visibility in
 * step with the activity lifecycle, once registered as application lifecycle callbacks. Creation
 * waits for the decor view's first global layout in onActivityCreated, or happens on resume once
 * that layout has run and audio exists. On pause the floater's screen position goes into one
 * location array shared by all activities, and the next placement reuses it once any floater has
 * had its initial layout. Views and touch handlers are keyed by activity.hashCode(); the other
 * lists hold the activities, and onActivityDestroyed clears all of them.
 */
package com.altero.pugpigaudio.domain;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.altero.pugpigaudio.io.AudioPlayerCache;
import com.altero.pugpigaudio.ui.control.FloatingTouchHandler;
import com.altero.pugpigaudio.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioFloaterManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities passed here never get a floater, because createFloaterForActivity returns at once
     * for them.
     */
    private ArrayList<Activity> blacklistedActivities = new ArrayList<>();

    /**
     * Keyed by activity.hashCode(), so every lookup must use the same activity instance's hash.
     */
    private HashMap<Integer, View> floaters = new HashMap<>();
    private HashMap<Integer, FloatingTouchHandler> touchHandlers = new HashMap<>();
    /**
     * Activities hidden through setFloaterVisibilityForActivity(false); isVisible treats their
     * floater as hidden even while audio exists.
     */
    private ArrayList<Activity> invisibleFloaters = new ArrayList<>();
    /**
     * Activities whose first decor layout has run; onActivityResumed creates a missing floater
     * only for these.
     */
    private ArrayList<Activity> onCreateCalled = new ArrayList<>();
    /**
     * One flag for the whole manager: after the first floater's initial layout, every later
     * placement uses the saved location instead of the bottom-right corner.
     */
    private AtomicBoolean initialLayoutSet = new AtomicBoolean(false);

    /**
     * Screen x and y from the last pause, shared by all activities, so a new activity's floater
     * opens where the previous one was.
     */
    private int[] location = new int[]{0, 0};

    public void addBlacklistActivity(Activity activity) {
        blacklistedActivities.add(activity);
    }

    /**
     * A new floater is built only if none exists and either visibility is forced or the cache has
     * audio; visible=false with no audio creates nothing. A touch handler made earlier by a
     * padding update is reused, so that padding is kept. An existing floater only has its
     * visibility refreshed.
     */
    protected void createFloaterForActivity(Activity activity, boolean visible) {
        if (blacklistedActivities.contains(activity)) return;

        View existingFloater = floaters.get(activity.hashCode());
        if (existingFloater == null && (visible || AudioPlayerCache.hasAudio())) {

            View floater = PugpigAudioPlayer.getUIEventListener().getAudioFloater(activity);
            floater.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            FloatingTouchHandler touchHandler;
            if (touchHandlers.containsKey(activity.hashCode())) {
                touchHandler = touchHandlers.get(activity.hashCode());
            } else {
                touchHandler = new FloatingTouchHandler(activity);
                touchHandlers.put(activity.hashCode(), touchHandler);
            }

            floater.setOnTouchListener(touchHandler);
            floater.setOnClickListener(v -> PugpigAudioPlayer.getUIEventListener().onOpenAudioPlayer(v.getContext()));

            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            rootView.addView(floater);
            // Stored before updateFloaterStateForActivity, which looks the floater up in this map
            // and does nothing if it is absent.
            floaters.put(activity.hashCode(), floater);
            updateFloaterStateForActivity(activity, visible);
        } else if (existingFloater != null) {
            existingFloater.setVisibility((visible || isVisible(activity)) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Visible only when the cache has audio and the activity is not in invisibleFloaters.
     */
    private boolean isVisible(Activity activity) {
        return AudioPlayerCache.hasAudio() && !invisibleFloaters.contains(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        View activityView = activity.getWindow().getDecorView();

        // Waits for the first global layout so the window has its size; the listener removes
        // itself, so creation runs once per activity.
        activityView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                createFloaterForActivity(activity, false);
                activityView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onCreateCalled.add(activity);
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        View floater = floaters.get(activity.hashCode());
        if (floater != null) {
            updateFloaterStateForActivity(activity, false);
        } else if (onCreateCalled.contains(activity) && AudioPlayerCache.hasAudio()) {
            createFloaterForActivity(activity, false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        saveFloaterState(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        floaters.remove(activity.hashCode());
        touchHandlers.remove(activity.hashCode());
        onCreateCalled.remove(activity);
        blacklistedActivities.remove(activity);
        invisibleFloaters.remove(activity);
    }

    public void onActivityPostResumed(Activity activity) {

    }

    /**
     * Snaps the floater to its resting place through its touch handler; does nothing unless both
     * exist.
     */
    public void revalidateFloaterPositionForActivity(Activity activity) {
        View floater = floaters.get(activity.hashCode());
        FloatingTouchHandler touchHandler = touchHandlers.get(activity.hashCode());

        if (floater != null && touchHandler != null) {
            touchHandler.moveToRestingPosition(floater);
        }
    }

    /**
     * Only updates the list; the shown floater changes at the next createFloaterForActivity or
     * updateFloaterStateForActivity call. The contains check stops duplicate entries.
     */
    public void setFloaterVisibilityForActivity(Activity activity, boolean isVisible) {
        if (isVisible) {
            invisibleFloaters.remove(activity);
        } else if (!invisibleFloaters.contains(activity)) {
            invisibleFloaters.add(activity);
        }
    }

    /**
     * Makes the touch handler if missing, so padding can be set before the floater exists; a null
     * activity is ignored.
     */
    public void updateFloaterPaddingBottomForActivity(Activity activity, int paddingBottom) {
        if (activity == null) return;

        FloatingTouchHandler touchHandler = touchHandlers.get(activity.hashCode());

        if (touchHandler == null) {
            touchHandler = new FloatingTouchHandler(activity);
            touchHandlers.put(activity.hashCode(), touchHandler);
        }

        touchHandler.setPaddingBottom(paddingBottom);
        View floater = floaters.get(activity.hashCode());
        if (floater != null) {
            touchHandler.moveToRestingPosition(floater);
        }
    }

    /**
     * Same as the bottom padding update, for top padding.
     */
    public void updateFloaterPaddingTopForActivity(Activity activity, int paddingTop) {
        if (activity == null) return;

        FloatingTouchHandler touchHandler = touchHandlers.get(activity.hashCode());

        if (touchHandler == null) {
            touchHandler = new FloatingTouchHandler(activity);
            touchHandlers.put(activity.hashCode(), touchHandler);
        }

        touchHandler.setPaddingTop(paddingTop);
        View floater = floaters.get(activity.hashCode());
        if (floater != null) {
            touchHandler.moveToRestingPosition(floater);
        }
    }

    /**
     * Without a floater the shared location keeps its previous value.
     */
    private void saveFloaterState(Activity activity) {
        View currentFloater = floaters.get(activity.hashCode());
        if (currentFloater != null) {
            currentFloater.getLocationOnScreen(location);
        }
    }

    /**
     * Before any initial layout, it waits for the floater's own layout and places it bottom-right:
     * x = decor width - floater width, y = decor height - floater height - navigation bar height -
     * bottom padding. With a 1080x1920 decor, a 150x150 floater, a 100 bar and 50 padding, it
     * lands at (930, 1620). After that it uses the saved location and posts moveToRestingPosition
     * for a visible floater, so the snap runs after this update.
     */
    public void updateFloaterStateForActivity(Activity activity, boolean visible) {
        View floater = floaters.get(activity.hashCode());
        if (floater != null) {
            FloatingTouchHandler touchHandler = touchHandlers.get(activity.hashCode());
            boolean isVisible = visible || isVisible(activity);
            if (initialLayoutSet.get()) {
                floater.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                floater.setX(location[0]);
                floater.setY(location[1]);
                if (floater.getVisibility() == View.VISIBLE) {
                    floater.post(() -> {
                        if (touchHandler != null) {
                            touchHandler.moveToRestingPosition(floater);
                        }
                    });
                }
            } else {
                floater.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        floater.setX(activity.getWindow().getDecorView().getWidth() - floater.getWidth());
                        floater.setY(activity.getWindow().getDecorView().getHeight() - floater.getHeight() - ResourceUtil.getNavigationBarHeight() - (touchHandler != null ? touchHandler.getPaddingBottom() : 0));

                        floater.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        floater.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                        initialLayoutSet.set(true);
                    }
                });
            }
        }
    }
}
