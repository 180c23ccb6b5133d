/*
 * Stand-in for ExoPlayer 2, which no registry here serves: only the members the app calls.
 * A player is a renderer and a device, so nothing is decoded and no sound is made.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * Tells the listeners that the media could not be played.
 */
public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
