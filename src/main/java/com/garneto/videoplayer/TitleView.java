/*
 * Top bar of the video controller, holding the title text and a back button. It starts hidden and
 * follows the controller's show and hide through onVisibilityChanged. Back first leaves full
 * screen through the attached ControlWrapper; otherwise it finishes the activity that hosts the
 * view.
 */
package com.garneto.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garneto.sport.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;

/** The controller's title bar: back button (id back) and title, shown with the controls. */
class TitleView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;
    private final TextView mTitle;

    TitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controller_title, this, true);
        mTitle = findViewById(R.id.video_title);
        // Stays hidden until the controller shows its controls.
        setVisibility(GONE);
        // By default back leaves full screen, or else the screen; callers may set their own.
        findViewById(R.id.back).setOnClickListener(v -> {
            // Before attach, mControlWrapper is null, so back goes straight to closing the
            // activity.
            if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
                mControlWrapper.stopFullScreen();
                return;
            }
            // Looks up the hosting Activity from the view's context; if none is found, the tap
            // does nothing.
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
    }

    void setTitle(String title) {
        mTitle.setText(title);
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
        // Visibility follows the controller; anim is the animation it passes, or null for none.
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    /**
     * The title bar ignores play, player, progress and lock events and reacts only to visibility.
     */
    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
