package com.altero.pugpigaudio.ui.fragment;

/**
 * The audio player screen, and the texts of its alert dialogs.
 */
public class AudioPlayerFragment {
    public static class AlertDialogText {
    }
}
