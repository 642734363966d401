package com.garneto.videoplayer.exo;

import android.content.Context;
import android.util.AttributeSet;

import com.garneto.videoplayer.player.VideoView;

/** The short-video player view, built in code, one per page; it plays through MediaPlayer. */
public class IjkVideoView extends VideoView {

    public IjkVideoView(Context context) {
        // Only passes through; the one-argument form is the one used from code.
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
