/*
 * Shows a looping frame animation as an overlay on an activity. The constructor picks the
 * container and inflates the overlay once. The container is the activity's loading decor when it
 * has one, otherwise its content frame. show starts the animation and attaches the overlay;
 * dismiss stops it and detaches the overlay, so one instance can be shown and dismissed
 * repeatedly.
 */
package com.garneto.sport.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garneto.sport.R;
import com.garneto.sport.ui.BaseActivity;

public class LoadingView {


    private FrameLayout mParentView;

    private View mRootView;
    // loading imageview
    private ImageView mLoadingIv;

    // loading 帧动画
    private AnimationDrawable mAnimationDrawable;

    public static LoadingView build(BaseActivity activity){
        return new LoadingView(activity);
    }

    /**
     * 初始化控件， 主要就是对loading 帧动画的初始化设置
     * @param activity
     */
    public LoadingView(BaseActivity activity) {

        mParentView = activity.getLoadingDialogDecor();

        if(mParentView == null){
            mParentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        mRootView = View.inflate(activity, R.layout.view_loading, null);
        mLoadingIv = mRootView.findViewById(R.id.loading_iv);
        // 设置为可见
        mLoadingIv.setVisibility(View.VISIBLE);
        // 获取loading的动画
        mAnimationDrawable = (AnimationDrawable) mLoadingIv.getBackground();
        // The background of loading_iv must be an AnimationDrawable, or the cast above throws from
        // the constructor. Turning off one-shot keeps it looping until dismiss.
        mAnimationDrawable.setOneShot(false);
    }

    public void show(){
        startAnim();
        try{
            // Calling show twice without dismiss makes addView throw, because the overlay already
            // has a parent. The exception is swallowed, so the overlay stays attached only once.
            mParentView.addView(mRootView);
        }catch (Exception ex){

        }

    }

    public void dismiss(){
        stopAnim();
        try{
            // Removing an overlay that is not attached changes nothing.
            mParentView.removeView(mRootView);
        }catch (Exception ex){

        }

    }
    /**
     * 开始帧动画
     */
    private void startAnim() {
        try{
            // Reloads the drawable from the image background when the field is null.
            if(mAnimationDrawable == null){
                mAnimationDrawable = (AnimationDrawable) mLoadingIv.getBackground();
            }
            mAnimationDrawable.start();
        }catch (Exception ex){

        }

    }

    /**
     * 停止帧动画
     */

    private void stopAnim(){
        try{
            if(mAnimationDrawable != null){
                mAnimationDrawable.stop();
            }
        }catch (Exception ex){

        }

    }


}
