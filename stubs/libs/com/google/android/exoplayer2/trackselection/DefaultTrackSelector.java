// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves: a small
// replacement on android.media.MediaPlayer written for this app, with only the members it calls.

package com.google.android.exoplayer2.trackselection;

/**
 * Track selection with default settings. MediaPlayer picks the tracks itself, so this only stands
 * for "the defaults" in ExoPlayerFactory.newSimpleInstance.
 */
public final class DefaultTrackSelector {

    public DefaultTrackSelector() {
    }
}
