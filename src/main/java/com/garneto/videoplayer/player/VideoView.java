package com.garneto.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's video view: the served dkplayer VideoView (xyz.doikki), which plays through its
 * default MediaPlayer-based player and renders on a TextureView. The play states callers compare
 * with are the inherited STATE_* values: -1 error, 2 prepared, 3 playing, 4 paused, 5 completed.
 */
public class VideoView extends xyz.doikki.videoplayer.player.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts playback; after an error it loads the media again, as the screens' retry (a tap on
     * their failure view calls start()) expects. The served start() does nothing in the error state.
     */
    @Override
    public void start() {
        // After an error, replay(false) keeps the saved position, so a retry resumes where
        // playback failed.
        if (mCurrentPlayState == STATE_ERROR) {
            replay(false);
        } else {
            // Every other state behaves as in the served view.
            super.start();
        }
    }

    /**
     * Receives the player state (normal, full screen, tiny) and the play state (STATE_*). It is a
     * served listener as well, so it can be given to setOnStateChangeListener and
     * addOnStateChangeListener of any of the served video views.
     */
    public interface OnStateChangeListener
            extends xyz.doikki.videoplayer.player.BaseVideoView.OnStateChangeListener {

        /**
         * Both methods are abstract here, so an implementation must supply both.
         */
        @Override
        void onPlayerStateChanged(int playerState);

        @Override
        void onPlayStateChanged(int playState);
    }
}
