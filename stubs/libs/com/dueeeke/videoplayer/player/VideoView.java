// Stand-in for DKVideoPlayer 3.x's com.dueeeke.videoplayer.player.VideoView, which no registry here
// serves: a thin layer over its served, renamed successor xyz.doikki.videoplayer.player.VideoView
// (dkplayer-java), written for this app with only the members it uses. The STATE_* constants the
// app compares with are the served ones, inherited from xyz.doikki.videoplayer.player.BaseVideoView.

package com.dueeeke.videoplayer.player;

import android.content.Context;

public class VideoView extends xyz.doikki.videoplayer.player.VideoView {

    /**
     * Unlike DKVideoPlayer's VideoView, this has no AttributeSet constructor, so it cannot be
     * inflated from XML.
     */
    public VideoView(Context context) {
        super(context);
    }

    /**
     * Receives the player state (normal, full screen, ...) and the play state (STATE_*). It is the
     * served listener type, so a listener of this type can be added to any served video view.
     */
    public interface OnStateChangeListener
            extends xyz.doikki.videoplayer.player.BaseVideoView.OnStateChangeListener {
    }
}
