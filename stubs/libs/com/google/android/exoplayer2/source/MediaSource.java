// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves: a small
// replacement on android.media.MediaPlayer written for this app, with only the members it calls.

package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/** Media that a player can prepare. */
public interface MediaSource {

    /** Sets this media as the data source of the given idle MediaPlayer. */
    void setAsDataSource(Context context, MediaPlayer mediaPlayer) throws IOException;
}
