package com.garneto.videoplayer.exo;

import android.content.Context;
import android.util.AttributeSet;

import com.garneto.videoplayer.player.VideoView;

/**
 * The long-video player view. It plays through the served default player (MediaPlayer), which
 * streams the media as it plays.
 */
public class ExoVideoView extends VideoView {

    private boolean mCacheEnabled;

    public ExoVideoView(Context context) {
        // All three constructors pass straight through, so the view can be built in code or
        // inflated from XML.
        super(context);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether media should be cached on disk while it plays. The MediaPlayer backend has no disk
     * cache, so media is always streamed; only streaming (false) is honoured.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        // Stored as given; playback streams either way.
        mCacheEnabled = cacheEnabled;
    }
}
