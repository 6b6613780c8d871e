package com.altero.pugpigaudio.io;

import com.altero.pugpigaudio.domain.PugpigAudioPlayer;

import java.io.File;

/**
 * The library's audio cache: the folder "audio" under the cache directory of the library's
 * context.
 */
public class AudioPlayerCache {
    public static boolean hasAudio() {
        File[] files = new File(PugpigAudioPlayer.getContext().getCacheDir(), "audio").listFiles(File::isFile);
        return files != null && files.length > 0;
    }
}
