/*
 * Holds library-wide settings in static fields: the context delegate, application id, notification
 * delegate, analytics, event listener and UI event listener. Each hook starts as an inline default
 * whose methods do nothing or return null, 0 or an empty string, until setUp or a setter replaces
 * it. getContext, getApplicationName and setEnableFloatingAudioButton read the context delegate,
 * so setUp must run first. Enabling the floating button creates an AudioFloaterManager and
 * registers it for activity lifecycle callbacks; the per-activity floater methods forward to that
 * manager.
 */
package com.altero.pugpigaudio.domain;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigaudio.analytics.AudioPlayerAnalytics;
import com.altero.pugpigaudio.service.ServiceNotificationDelegate;
import com.altero.pugpigaudio.ui.UIEventListener;
import com.altero.pugpigaudio.ui.actions.AudioActions;
import com.altero.pugpigaudio.ui.adapter.AudioItemAdapter;
import com.altero.pugpigaudio.ui.fragment.AudioPlayerFragment;

public class PugpigAudioPlayer {
    /**
     * Set only by setUp; methods reading it fail before then.
     */
    private static ContextDelegate applicationContextDelegate;
    /**
     * Created by the first enable and kept after disable, so re-enabling reuses the same maps and
     * saved position.
     */
    private static AudioFloaterManager audioFloaterManager;
    /**
     * True while the manager is registered; it stops a second registration or an unregister
     * without a registration.
     */
    private static boolean floatingButtonManagerIsActive;

    /**
     * Empty until setUp stores the caller's id.
     */
    public static String applicationId = "";

    /**
     * Default analytics that ignores every event until setAnalyticsManager replaces it.
     */
    private static AudioPlayerAnalytics analyticsManager = new AudioPlayerAnalytics() {
        @Override
        public void trackAudioAddToQueue(@NonNull AudioItem item) {

        }

        @Override
        public void trackAudioClear() {

        }

        @Override
        public void trackAudioOfflineToggle(final boolean offline) {

        }

        @Override
        public void trackAudioPause(@NonNull AudioItem item, long timeSpent, long duration) {

        }

        @Override
        public void trackAudioPlayerAppear(@NonNull Activity activity) {

        }

        @Override
        public void trackAudioSkipNext(@NonNull AudioItem item, long timeSpent, long duration) {

        }

        @Override
        public void trackAudioPlay(@NonNull AudioItem item, long timeSpent, long duration) {

        }

        @Override
        public void trackAudioStartedPlaying(@NonNull AudioItem item, long timeSpent, long duration) {

        }

        @Override
        public void trackAudioSkipPrevious(@NonNull AudioItem item, long skipPreviousTimeSpent, long duration) {

        }

        @Override
        public void trackAudioTrackComplete(@NonNull AudioItem item, long duration) {

        }
    };

    /**
     * Default listener whose onPlay does nothing until setEventListener replaces it.
     */
    private static EventListener eventListener = new EventListener() {
        @Override
        public void onPlay() {

        }
    };

    /**
     * Default UI listener: its callbacks do nothing and its getters return null.
     * AudioFloaterManager calls getAudioFloater and onOpenAudioPlayer through getUIEventListener,
     * so floaters use whatever listener is set when they are built.
     */
    private static UIEventListener uiEventListener = new UIEventListener() {
        @Override
        public void onOpenAudioPlayer(Context context) {

        }

        @Override
        public void onAudioPlayerCreated(@NonNull AudioPlayerFragment audioPlayerFragment) {

        }

        @Override
        public void onPlaybackRateUpdated(@NonNull MaterialButton button, float playbackRate) {

        }

        @Override
        public void onActionsPopupCreated(@NonNull AudioActions audioActions) {

        }

        @NonNull
        @Override
        public AudioPlayerFragment.AlertDialogText getClearAllAlertDialogText() {
            return null;
        }

        @NonNull
        @Override
        public AudioPlayerFragment.AlertDialogText getTrackSelectedAlertDialogText() {
            return null;
        }

        @NonNull
        @Override
        public PendingIntent getAudioNotificationPendingIntent() {
            return null;
        }

        @NonNull
        @Override
        public View getAudioFloater(@NonNull Context context) {
            return null;
        }

        @Override
        public void onArticleActionsPopupCreated(@NonNull AudioActions audioActions) {

        }

        @Override
        public void onQueuedHeaderCreated(@NonNull AudioItemAdapter.HeaderViewHolder headerViewHolder) {

        }

        @Override
        public void onQueuedAudioCreated(@NonNull AudioItemAdapter.AudioViewHolder audioViewHolder) {

        }

        @Override
        public void onHistoryHeaderCreated(@NonNull AudioItemAdapter.HeaderViewHolder headerViewHolder) {

        }

        @Override
        public void onHistoryAudioCreated(@NonNull AudioItemAdapter.AudioViewHolder audioViewHolder) {

        }

        @Override
        public void onEmptyQueueCreated(@NonNull AudioItemAdapter.EmptyQueueHolder emptyQueueHolder) {

        }
    };

    /**
     * Default notification delegate: icon 0, no fallback image and empty channel names, until
     * setUp replaces it.
     */
    private static ServiceNotificationDelegate serviceNotificationDelegate = new ServiceNotificationDelegate() {

        @Override
        public int getSmallIcon() {
            return 0;
        }

        @Nullable
        @Override
        public Bitmap getFallbackImage() {
            return null;
        }

        @NonNull
        @Override
        public String getAudioPlayerChannelName() {
            return "";
        }

        @NonNull
        @Override
        public String getDownloaderChannelName() {
            return "";
        }
    };

    public static AudioPlayerAnalytics getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * Uses the label string resource when labelRes is nonzero, else nonLocalizedLabel; returns
     * null when the delegate has no context.
     */
    public static String getApplicationName() {
        Context context = applicationContextDelegate.getContext();
        if (context == null) return null;

        ApplicationInfo ai = context.getApplicationInfo();
        return ai.labelRes == 0 ? ai.nonLocalizedLabel.toString() : context.getString(ai.labelRes);
    }

    public static Context getContext() {
        return applicationContextDelegate.getContext();
    }

    public static EventListener getEventListener() {
        return eventListener;
    }

    public static ServiceNotificationDelegate getServiceNotificationDelegate() {
        return serviceNotificationDelegate;
    }

    public static UIEventListener getUIEventListener() {
        return uiEventListener;
    }

    public static void setAnalyticsManager(AudioPlayerAnalytics analyticsManager) {
        PugpigAudioPlayer.analyticsManager = analyticsManager;
    }

    /**
     * Forces a visible floater for the activity, but only while the floating button is enabled;
     * otherwise nothing happens.
     */
    public static void addAudioActionButtonToActivity(Activity activity) {
        if (floatingButtonManagerIsActive && audioFloaterManager != null) {
            audioFloaterManager.createFloaterForActivity(activity, true);
        }
    }

    /**
     * Lifecycle callbacks can only be registered on an Application, so any other context makes
     * this return silently. Enabling twice registers once; disabling unregisters but keeps the
     * manager.
     */
    public static void setEnableFloatingAudioButton(boolean enable) {
        Context context = applicationContextDelegate.getContext();
        if (!(context instanceof Application)) {
            return;
        }

        if (enable && !floatingButtonManagerIsActive) {
            if (audioFloaterManager == null) {
                audioFloaterManager = new AudioFloaterManager();
            }
            ((Application) context).registerActivityLifecycleCallbacks(audioFloaterManager);
            floatingButtonManagerIsActive = true;
        } else if (!enable && floatingButtonManagerIsActive && audioFloaterManager != null) {
            ((Application) context).unregisterActivityLifecycleCallbacks(audioFloaterManager);
            floatingButtonManagerIsActive = false;
        }
    }

    public static void setEventListener(@NonNull EventListener eventListener) {
        PugpigAudioPlayer.eventListener = eventListener;
    }

    public static void setUIEventListener(@NonNull UIEventListener uiEventListener) {
        PugpigAudioPlayer.uiEventListener = uiEventListener;
    }

    /**
     * Stores the three values only; the floating button stays off until
     * setEnableFloatingAudioButton(true).
     */
    public static void setUp(@NonNull ContextDelegate contextDelegate, @NonNull String app, @NonNull ServiceNotificationDelegate notificationDelegate) {
        applicationContextDelegate = contextDelegate;
        applicationId = app;
        serviceNotificationDelegate = notificationDelegate;
    }

    /**
     * This and the forwarders below call the manager directly, which exists only after
     * setEnableFloatingAudioButton(true) has run once.
     */
    public static void disableFloaterForActivity(Activity activity) {
        audioFloaterManager.addBlacklistActivity(activity);
    }

    public static void setFloaterVisibilityForActivity(Activity activity, boolean isVisible) {
        audioFloaterManager.setFloaterVisibilityForActivity(activity, isVisible);
    }

    public static void updateFloaterPaddingBottomForActivity(Activity activity, int paddingBottom) {
        audioFloaterManager.updateFloaterPaddingBottomForActivity(activity, paddingBottom);
    }

    public static void updateFloaterPaddingTopForActivity(Activity activity, int paddingTop) {
        audioFloaterManager.updateFloaterPaddingTopForActivity(activity, paddingTop);
    }

    public static void revalidateFloaterPositionForActivity(Activity activity) {
        audioFloaterManager.revalidateFloaterPositionForActivity(activity);
    }

    /**
     * Play callback; the default does nothing.
     */
    public interface EventListener {

        void onPlay();

    }

    /**
     * Supplies the context on demand; getApplicationName returns null when it gives none.
     */
    public interface ContextDelegate {
        Context getContext();
    }
}
