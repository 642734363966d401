// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves: a small
// replacement on android.media.MediaPlayer written for this app, with only the members it calls.

package com.google.android.exoplayer2;

/** A media player as the app sees it: playback states, play/pause intent and state callbacks. */
public interface Player {

    /** No media prepared, or preparation failed. */
    int STATE_IDLE = 1;
    /** Preparing, or waiting for more data before playback can go on. */
    int STATE_BUFFERING = 2;
    /** Able to play at once from the current position. */
    int STATE_READY = 3;
    /** Played to the end of the media. */
    int STATE_ENDED = 4;

    /** Receives player events on the main thread. */
    interface EventListener {

        /** Called when playWhenReady or the playback state (one of the STATE_* values) changes. */
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        /** Called when loading or playing fails; the player is then in STATE_IDLE. */
        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    void addListener(EventListener listener);

    /** Plays when ready if true, pauses (or stays paused) if false. */
    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();
}
