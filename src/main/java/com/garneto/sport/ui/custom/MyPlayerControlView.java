/*
 * Inflates its control layout into itself, sends back taps to a CustomEventListener and play/pause
 * taps straight to the Player's playWhenReady. The icon and its spoken description follow
 * playWhenReady, refreshed on each player state change and on setPlayer. Visibility goes through
 * show and hide: show restarts a 3000 ms hide timer only while play is wanted, and the timer is
 * dropped when the view leaves the window.
 */
package com.garneto.sport.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garneto.sport.R;
import com.google.android.exoplayer2.Player;

/**
 * Controls over a MyPlayerView: a back button and a play/pause button. A tap shows or hides them;
 * while the video plays they hide again after a few seconds, while it is paused they stay.
 */
public class MyPlayerControlView extends FrameLayout {

    /** Events of the controls that the screen handles itself. */
    public interface CustomEventListener {
        void onBroadCastClick();

        void onBackClick();
    }

    private static final long HIDE_DELAY_MS = 3000;

    private final View controls;
    private final ImageView playPause;
    /**
     * One Runnable instance is kept so that removeCallbacks cancels the same object postDelayed
     * queued.
     */
    private final Runnable hideAction = this::hide;
    private Player player;
    private CustomEventListener customEventListener;

    public MyPlayerControlView(Context context) {
        this(context, null);
    }

    public MyPlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.video_player_control, this, true);
        controls = findViewById(R.id.player_controls);
        playPause = findViewById(R.id.player_play_pause);
        findViewById(R.id.player_back).setOnClickListener(v -> {
            if (customEventListener != null) {
                customEventListener.onBackClick();
            }
        });
        playPause.setOnClickListener(v -> {
            if (player != null) {
                // Toggles the wish to play rather than the actual state; the state change that
                // follows redraws the icon through the listener set in setPlayer.
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
        setOnClickListener(v -> {
            if (controls.getVisibility() == VISIBLE) {
                hide();
            } else {
                show();
            }
        });
    }

    public void setCustomEventListener(CustomEventListener customEventListener) {
        this.customEventListener = customEventListener;
    }

    /**
     * Package-private, so only classes of this package set the player; passing null leaves the
     * play icon showing and makes the play/pause tap do nothing.
     */
    void setPlayer(Player player) {
        this.player = player;
        if (player != null) {
            // Player has no removeListener: a listener only acts while its player is the shown one.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (MyPlayerControlView.this.player == player) {
                        updatePlayPause();
                    }
                }
            });
        }
        updatePlayPause();
    }

    private boolean isPlayWanted() {
        return player != null && player.getPlayWhenReady();
    }

    private void updatePlayPause() {
        playPause.setImageResource(isPlayWanted() ? R.drawable.ico_audio_pause_big : R.drawable.ico_audio_play_big);
        playPause.setContentDescription(getResources().getString(
                isPlayWanted() ? R.string.video_pause : R.string.video_play));
        // Calling show again while the controls are up restarts the timer: after a pause none is
        // posted and they stay, after a resume a new hide is posted.
        if (controls.getVisibility() == VISIBLE) {
            show();
        }
    }

    private void show() {
        controls.setVisibility(VISIBLE);
        // Earlier timers are removed first, so repeated shows leave only one pending hide, 3000 ms
        // after the latest call.
        removeCallbacks(hideAction);
        if (isPlayWanted()) {
            postDelayed(hideAction, HIDE_DELAY_MS);
        }
    }

    private void hide() {
        removeCallbacks(hideAction);
        controls.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so the runnable does not stay queued after the view leaves the
        // window.
        removeCallbacks(hideAction);
    }
}
