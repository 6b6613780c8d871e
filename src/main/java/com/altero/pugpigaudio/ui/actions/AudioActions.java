package com.altero.pugpigaudio.ui.actions;

/**
 * The audio player's actions popup.
 */
public class AudioActions {
}
