// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves: a small
// replacement on android.media.MediaPlayer written for this app, with only the members it calls.

package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Creates players. */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** Returns a new idle player; call prepare(MediaSource) on it to load media. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
            DefaultLoadControl loadControl) {
        // The track selector and load control are ignored here, unlike ExoPlayer, which uses both.
        return new SimpleExoPlayer(context);
    }
}
