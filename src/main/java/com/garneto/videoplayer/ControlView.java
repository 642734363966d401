/*
 * Bottom bar of the video controller: a play/pause button, plus position text, a seek bar and
 * duration text that follow playback. The controller attaches a ControlWrapper, then sends play
 * states to onPlayStateChanged and progress ticks to setProgress. A drag on the seek bar sets
 * mTracking, which keeps those ticks from moving the bar until the user lets go, and the release
 * seeks to the chosen spot. setLive hides the seek parts for media that has no position.
 */
package com.garneto.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garneto.sport.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The controller's bottom bar: play/pause, and for on-demand media the position, a seek bar and
 * the duration. Live media has no position to seek, so only play/pause shows.
 */
class ControlView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;
    private final ImageView mPlay;
    private final TextView mPosition;
    private final SeekBar mSeekBar;
    private final TextView mDuration;
    /**
     * True while the user drags the seek bar; setProgress ignores ticks then, so the bar stays
     * under the finger.
     */
    private boolean mTracking;

    ControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controller_bar, this, true);
        mPlay = findViewById(R.id.video_play);
        mPosition = findViewById(R.id.video_position);
        mSeekBar = findViewById(R.id.video_seek);
        mDuration = findViewById(R.id.video_duration);
        // Starts hidden; onVisibilityChanged shows it when the controller shows its controls.
        setVisibility(GONE);
        mPlay.setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.togglePlay();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags rewrite the position text here; setProgress writes it itself for
                // playback ticks.
                if (fromUser) {
                    mPosition.setText(PlayerUtils.stringForTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
                // Progress ticks and auto-hide are paused for the length of the drag.
                mControlWrapper.stopProgress();
                mControlWrapper.stopFadeOut();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                // The seek target uses the same units as the max that setProgress takes from the
                // duration; progress and fade-out restart only after the seek has been issued.
                mControlWrapper.seekTo(seekBar.getProgress());
                mControlWrapper.startProgress();
                mControlWrapper.startFadeOut();
            }
        });
    }

    void setLive(boolean live) {
        int visibility = live ? GONE : VISIBLE;
        mPosition.setVisibility(visibility);
        mSeekBar.setVisibility(visibility);
        mDuration.setVisibility(visibility);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Buffering states count as playing, so the button still offers pause while playback waits
        // for data.
        boolean playing = playState == VideoView.STATE_PLAYING
                || playState == VideoView.STATE_BUFFERING || playState == VideoView.STATE_BUFFERED;
        mPlay.setImageResource(playing ? R.drawable.ico_audio_pause_circle : R.drawable.ico_audio_play_circle);
        // Only the playing state starts the ticks. Idle and error reset the bar and text to zero.
        // Completion pins the bar at its max; for example, a max of 90000 shows the bar full.
        if (playState == VideoView.STATE_PLAYING) {
            mControlWrapper.startProgress();
        } else if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR) {
            mControlWrapper.stopProgress();
            mSeekBar.setProgress(0);
            mPosition.setText(PlayerUtils.stringForTime(0));
        } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            mControlWrapper.stopProgress();
            mSeekBar.setProgress(mSeekBar.getMax());
        }
    }

    /**
     * Player-state changes (full screen, tiny) do not alter this bar.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mTracking) {
            return;
        }
        // A negative duration is clamped to 0, so the seek bar never gets a negative max.
        mSeekBar.setMax(Math.max(duration, 0));
        mSeekBar.setProgress(position);
        mPosition.setText(PlayerUtils.stringForTime(position));
        mDuration.setText(PlayerUtils.stringForTime(duration));
    }

    /**
     * Lock changes leave this bar as it is.
     */
    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
