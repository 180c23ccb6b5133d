/*
 * Stand-in for ExoPlayer 2, which no registry here serves: only the members the app calls.
 * A player is a renderer and a device, so nothing is decoded and no sound is made.
 */
package com.google.android.exoplayer2;

/**
 * Playback speed and pitch, passed to Player.EventListener.onPlaybackParametersChanged.
 */
public final class PlaybackParameters {
}
