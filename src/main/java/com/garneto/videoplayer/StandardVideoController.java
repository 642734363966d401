package com.garneto.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garneto.sport.R;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The standard controls over a video view: a tap shows or hides the title bar (back, title) and
 * the control bar (play/pause, position, seek bar, duration); a spinner shows while loading, and
 * a message offers a retry after an error or a replay at the end. Back leaves full screen first.
 */
public class StandardVideoController extends BaseVideoController {

    private ProgressBar mLoading;
    private TextView mStatus;
    /**
     * The last play state, read by the status tap to choose between resuming and starting over.
     */
    private int mPlayState = VideoView.STATE_IDLE;

    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_controller_standard;
    }

    @Override
    protected void initView() {
        super.initView();
        mLoading = findViewById(R.id.video_loading);
        mStatus = findViewById(R.id.video_status);
        // A tap on the controller toggles the bars, but not while it is locked.
        setOnClickListener(v -> {
            if (mControlWrapper != null && !isLocked()) {
                mControlWrapper.toggleShowState();
            }
        });
        mStatus.setOnClickListener(v -> {
            if (mControlWrapper == null) {
                return;
            }
            // After an error playback resumes where it stopped; at the end it starts over.
            mStatus.setVisibility(View.GONE);
            mControlWrapper.replay(mPlayState == VideoView.STATE_PLAYBACK_COMPLETED);
        });
    }

    /** Adds the title bar (with the back button, id back) and the control bar. */
    public void addDefaultControlComponent(String title, boolean isLive) {
        // Both components start hidden and appear when the controller shows its controls.
        TitleView titleView = new TitleView(getContext());
        titleView.setTitle(title);
        ControlView controlView = new ControlView(getContext());
        controlView.setLive(isLive);
        addControlComponent(titleView, controlView);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Stored before the switch, so a later status tap sees the current state.
        mPlayState = playState;
        switch (playState) {
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_BUFFERING:
                mLoading.setVisibility(View.VISIBLE);
                // Loading or buffering hides any retry or replay message.
                mStatus.setVisibility(View.GONE);
                break;
            case VideoView.STATE_ERROR:
                // Error and completion hide the bars and show a message; a tap on it replays.
                showStatus(R.string.video_play_failed);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                showStatus(R.string.video_replay);
                break;
            case VideoView.STATE_PAUSED:
                mLoading.setVisibility(View.GONE);
                // Paused video keeps its controls on screen.
                show();
                stopFadeOut();
                break;
            case VideoView.STATE_PLAYING:
                mLoading.setVisibility(View.GONE);
                mStatus.setVisibility(View.GONE);
                // Playing starts the fade only if the bars are already up; it never brings them
                // up.
                if (isShowing()) {
                    startFadeOut();
                }
                break;
            default:
                mLoading.setVisibility(View.GONE);
                // Other states hide the spinner; only idle also clears the message, and the rest
                // leave it as it is.
                if (playState == VideoView.STATE_IDLE) {
                    mStatus.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void showStatus(int text) {
        mLoading.setVisibility(View.GONE);
        // The bars are hidden so they do not sit over the message.
        hide();
        mStatus.setText(text);
        mStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // In full screen, back is consumed here; otherwise the base class decides.
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
            // The activity keeps the orientation it asked for; only the full-screen window goes.
            mControlWrapper.stopFullScreen();
            return true;
        }
        return super.onBackPressed();
    }
}
