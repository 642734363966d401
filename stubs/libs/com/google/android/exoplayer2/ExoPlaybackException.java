// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves: a small
// replacement on android.media.MediaPlayer written for this app, with only the members it calls.

package com.google.android.exoplayer2;

/** A failure to load or play media, reported to Player.EventListener.onPlayerError. */
public final class ExoPlaybackException extends Exception {

    /**
     * No error type is kept here, unlike ExoPlayer's, which tells source, renderer and unexpected
     * failures apart.
     */
    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
