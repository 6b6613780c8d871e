package com.altero.pugpigaudio.ui.adapter;

/**
 * The audio player's list of queued and played tracks, and the holders of its rows.
 */
public class AudioItemAdapter {
    public static class HeaderViewHolder {
    }

    public static class AudioViewHolder {
    }

    public static class EmptyQueueHolder {
    }
}
