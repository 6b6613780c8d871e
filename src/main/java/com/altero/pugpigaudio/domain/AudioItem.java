package com.altero.pugpigaudio.domain;

/**
 * A track of the audio player.
 */
public class AudioItem {
}
