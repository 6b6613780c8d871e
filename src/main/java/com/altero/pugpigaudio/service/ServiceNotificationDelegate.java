package com.altero.pugpigaudio.service;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What the host gives the audio notifications: icon, fallback image and channel names.
 */
public interface ServiceNotificationDelegate {
    int getSmallIcon();

    @Nullable
    Bitmap getFallbackImage();

    @NonNull
    String getAudioPlayerChannelName();

    @NonNull
    String getDownloaderChannelName();
}
