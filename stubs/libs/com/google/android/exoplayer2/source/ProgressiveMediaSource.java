// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry here serves: a small
// replacement on android.media.MediaPlayer written for this app, with only the members it calls.

package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** A single media file (e.g. MP4) read from start to end, fetched from a URI. */
public final class ProgressiveMediaSource implements MediaSource {

    private final Uri uri;
    private final String userAgent;

    private ProgressiveMediaSource(Uri uri, String userAgent) {
        this.uri = uri;
        this.userAgent = userAgent;
    }

    @Override
    public void setAsDataSource(Context context, MediaPlayer mediaPlayer) throws IOException {
        Map<String, String> headers = new HashMap<>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        // MediaPlayer fetches the URI itself, sending only User-Agent, unlike ExoPlayer, which
        // reads through the factory's data source.
        mediaPlayer.setDataSource(context, uri, headers);
    }

    /** Builds sources that fetch their media as described by a data source factory. */
    public static final class Factory {

        private final DefaultHttpDataSourceFactory dataSourceFactory;

        public Factory(DefaultHttpDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory.getUserAgent());
        }
    }
}
