/*
 * Extends AnimationDrawable to report when playback reaches its last frame, by checking each frame
 * selection and calling a registered listener.
 */
package com.garneto.sport.view;

import android.graphics.drawable.AnimationDrawable;

public class MyAnimationDrawable extends AnimationDrawable {

    private boolean finished = false;

    public IAnimationFinishListener getAnimationFinishListener() {
        return animationFinishListener;
    }

    public void setAnimationFinishListener(IAnimationFinishListener animationFinishListener) {
        this.animationFinishListener = animationFinishListener;
    }

    private IAnimationFinishListener animationFinishListener;

    public interface IAnimationFinishListener {
        public void onAnimationFinished();
    }

    @Override
    public boolean selectDrawable(int idx) {
        // The frame is switched before the check, so the listener runs with the last frame already
        // selected.
        boolean result = super.selectDrawable(idx);
        // 播放到最后一帧了
        if (idx != 0 && idx == getNumberOfFrames() - 1 && !finished) {
            // finished is never reset, so the listener fires at most once per drawable. Index 0 is
            // excluded, so a one-frame animation never reports; with 100 frames the call comes at
            // index 99.
            finished = true;
            if (animationFinishListener != null) {
                animationFinishListener.onAnimationFinished();
            }
        }
        return result;
    }

}
