/*
 * Stacks a SurfaceView and a MyPlayerControlView, both filling a black frame, and keeps the
 * current player's video output bound to the live surface. The holder callback records the Surface
 * when it is created and clears it when it is destroyed, while setPlayer swaps players. Both paths
 * end in attachSurface, so whichever comes first, the player ends up drawing to the live surface
 * or to none. Only a SimpleExoPlayer is given the surface; any other Player still reaches the
 * controls but shows no video here.
 */
package com.garneto.sport.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows a player's video on a SurfaceView, with a MyPlayerControlView on top. The surface is
 * handed to the player while it exists, so video drawing stops and resumes with the view.
 */
public class MyPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private final MyPlayerControlView controller;
    private Player player;
    /**
     * Null before surfaceCreated and again after surfaceDestroyed; attachSurface passes it on
     * unchanged, so a null here unbinds the video.
     */
    private Surface surface;

    public MyPlayerView(Context context) {
        this(context, null);
    }

    public MyPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                attachSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // This runs before the callback returns, so the player lets go of the surface
                // while it is still valid.
                surface = null;
                attachSurface();
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MyPlayerControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows this player's video and lets the controls drive it; null detaches the view. */
    public void setPlayer(Player player) {
        // The same player twice, including null twice, is a no-op, so the surface is not detached
        // and attached again for nothing.
        if (this.player == player) {
            return;
        }
        // The old player is unbound first, so two players never hold the surface at the same time.
        if (this.player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) this.player).setVideoSurface(null);
        }
        this.player = player;
        // If the surface does not exist yet, null is passed, and surfaceCreated binds it later.
        attachSurface();
        controller.setPlayer(player);
    }

    public Player getPlayer() {
        return player;
    }

    public MyPlayerControlView getController() {
        return controller;
    }

    private void attachSurface() {
        if (player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) player).setVideoSurface(surface);
        }
    }
}
