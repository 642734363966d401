/*
 * Plays a one-time logo animation over an activity and reports when it ends. The constructor
 * builds a 100-frame MyAnimationDrawable from numbered drawable resources and sets it as the image
 * background. show attaches the overlay to the loading decor or content frame, registers the
 * finish listener and starts playback. dismiss detaches the overlay.
 */
package com.garneto.sport.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garneto.sport.R;
import com.garneto.sport.ui.BaseActivity;

public class LogoLoadingView {


    private FrameLayout mParentView;

    private View mRootView;
    // loading imageview
    private ImageView mLoadingIv;

    // loading 帧动画
    private MyAnimationDrawable mAnimationDrawable;


    public LogoLoadingView(BaseActivity activity) {
        mParentView = activity.getLoadingDialogDecor();

        if(mParentView == null){
            mParentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        mRootView = View.inflate(activity, R.layout.view_logo_loading, null);
        mLoadingIv = mRootView.findViewById(R.id.loading_iv);

        mAnimationDrawable = new MyAnimationDrawable();
        mAnimationDrawable.setOneShot(true);
        // Frame names are zero-padded to two digits: i = 7 gives logo00007 and i = 42 gives
        // logo00042. Each frame lasts 50 ms, so the full run takes 5 s.
        for(int i=0; i<=99; i++){
            String fileNameEnd = i<10?"0" + i:"" + i;

            int resId = activity.getResources().getIdentifier("logo000"+fileNameEnd,"drawable",activity.getPackageName());
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws, so every
            // frame resource must exist.
            Drawable drawable = activity.getResources().getDrawable(resId);

            mAnimationDrawable.addFrame(drawable, 50);

        }
        mLoadingIv.setBackground(mAnimationDrawable);
    }

    public void show(MyAnimationDrawable.IAnimationFinishListener listener){

        try{
            mParentView.addView(mRootView);
            // The listener is set before start so the last-frame callback reaches it. The drawable
            // reports the end at most once, so a later show does not call back again.
            mAnimationDrawable.setAnimationFinishListener(listener);
            mAnimationDrawable.start();
        }catch (Exception ex){

        }
    }

    public void dismiss(){
        try{
            mParentView.removeView(mRootView);
        }catch (Exception ex){

        }

    }


}
