/*
 * Stand-in for ExoPlayer 2, which no registry here serves: only the members the app calls.
 * A player is a renderer and a device, so nothing is decoded and no sound is made.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * prepare() reports BUFFERING, opens the source's address off the main thread and reads from it,
 * then reports READY on the main looper, or an error and IDLE when the address cannot be opened.
 * Each change of state is told to every listener.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final ArrayList<EventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /** Counts prepare and stop calls, so an answer for an earlier source is dropped. */
    private int generation;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(final MediaSource source) {
        final int prepared = ++generation;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException failure = null;
                try (InputStream in = source.open()) {
                    in.read(new byte[4096]);
                } catch (IOException e) {
                    failure = e;
                }
                final IOException error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepared != generation) {
                            return;
                        }
                        if (error == null) {
                            setState(STATE_READY);
                            return;
                        }
                        for (EventListener listener : new ArrayList<>(listeners)) {
                            listener.onPlayerError(ExoPlaybackException.createForSource(error));
                        }
                        setState(STATE_IDLE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            tellState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void stop() {
        generation++;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            tellState();
        }
    }

    private void tellState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
