// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves: a small
// replacement on android.media.MediaPlayer written for this app, with only the members it calls.

package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;

/** Receives player events, each with the time it happened, on the main thread. */
public interface AnalyticsListener {

    /** When an event happened; the app reads nothing from it, so it records nothing. */
    final class EventTime {
    }

    /** Called when playWhenReady or the playback state (one of Player.STATE_*) changes. */
    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    }

    /** Called when loading or playing fails. */
    default void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
    }
}
