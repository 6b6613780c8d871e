/*
 * Declares the callbacks a host implements for the audio player's UI. Through the getters the host
 * supplies views, dialog texts and the notification's pending intent. Through the hooks it
 * receives each newly created screen, popup, row holder or playback-rate button, so it can style
 * it. Every getter is marked non-null, so an implementation must always return a value.
 */
package com.altero.pugpigaudio.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.altero.pugpigaudio.ui.actions.AudioActions;
import com.altero.pugpigaudio.ui.adapter.AudioItemAdapter;
import com.altero.pugpigaudio.ui.fragment.AudioPlayerFragment;
import com.google.android.material.button.MaterialButton;

/**
 * The host's part of the audio player's UI: the floater view, opening the player, and hooks to
 * style what the player creates.
 */
public interface UIEventListener {
    /**
     * In PugpigAudioPlayerTest, a click on the floater reaches this method with a context.
     */
    void onOpenAudioPlayer(Context context);

    void onAudioPlayerCreated(@NonNull AudioPlayerFragment audioPlayerFragment);

    void onPlaybackRateUpdated(@NonNull MaterialButton button, float playbackRate);

    void onActionsPopupCreated(@NonNull AudioActions audioActions);

    @NonNull
    AudioPlayerFragment.AlertDialogText getClearAllAlertDialogText();

    @NonNull
    AudioPlayerFragment.AlertDialogText getTrackSelectedAlertDialogText();

    @NonNull
    PendingIntent getAudioNotificationPendingIntent();

    /**
     * Called with a context to build the floater; in PugpigAudioPlayerTest each call yields a new
     * view, one per activity.
     */
    @NonNull
    View getAudioFloater(@NonNull Context context);

    void onArticleActionsPopupCreated(@NonNull AudioActions audioActions);

    void onQueuedHeaderCreated(@NonNull AudioItemAdapter.HeaderViewHolder headerViewHolder);

    void onQueuedAudioCreated(@NonNull AudioItemAdapter.AudioViewHolder audioViewHolder);

    void onHistoryHeaderCreated(@NonNull AudioItemAdapter.HeaderViewHolder headerViewHolder);

    void onHistoryAudioCreated(@NonNull AudioItemAdapter.AudioViewHolder audioViewHolder);

    void onEmptyQueueCreated(@NonNull AudioItemAdapter.EmptyQueueHolder emptyQueueHolder);
}
