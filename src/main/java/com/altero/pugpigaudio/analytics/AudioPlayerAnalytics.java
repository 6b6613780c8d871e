/*
 * Declares the analytics callbacks that an audio player makes to its host, one per player action
 * or event. Every item and activity argument is marked non-null.
 */
package com.altero.pugpigaudio.analytics;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.altero.pugpigaudio.domain.AudioItem;

/**
 * The host's analytics of the audio player.
 */
public interface AudioPlayerAnalytics {
    void trackAudioAddToQueue(@NonNull AudioItem item);

    void trackAudioClear();

    void trackAudioOfflineToggle(boolean offline);

    /**
     * Like the skip, play and started callbacks, this takes the time spent and the item's
     * duration; no unit is fixed here.
     */
    void trackAudioPause(@NonNull AudioItem item, long timeSpent, long duration);

    void trackAudioPlayerAppear(@NonNull Activity activity);

    void trackAudioSkipNext(@NonNull AudioItem item, long timeSpent, long duration);

    void trackAudioPlay(@NonNull AudioItem item, long timeSpent, long duration);

    void trackAudioStartedPlaying(@NonNull AudioItem item, long timeSpent, long duration);

    void trackAudioSkipPrevious(@NonNull AudioItem item, long skipPreviousTimeSpent, long duration);

    /**
     * Passes only the duration, with no time spent.
     */
    void trackAudioTrackComplete(@NonNull AudioItem item, long duration);
}
