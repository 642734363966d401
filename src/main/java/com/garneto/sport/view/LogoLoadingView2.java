/*
 * Offers the same 100-frame logo animation as a layout that can be placed in XML. Every
 * constructor inflates the logo layout into this view, builds the frames and starts playback
 * straight away. The drawable's finish callback forwards to whatever listener the field holds at
 * that moment.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garneto.sport.R;

public class LogoLoadingView2 extends RelativeLayout {


    private ImageView mLoadingIv;

    private MyAnimationDrawable.IAnimationFinishListener mAnimationFinishListener;


    public LogoLoadingView2(Context context) {
        super(context);

        initView(context);
    }

    public LogoLoadingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogoLoadingView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_logo_loading, this);
        mLoadingIv = findViewById(R.id.loading_iv);
        // Each instance builds its own drawable and loads all 100 frames again.
        MyAnimationDrawable mAnimationDrawable = new MyAnimationDrawable();
        mAnimationDrawable.setOneShot(true);
        for(int i=0; i<=99; i++){
            String fileNameEnd = i<10?"0" + i:"" + i;

            int resId = context.getResources().getIdentifier("logo000"+fileNameEnd,"drawable",context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(resId);

            mAnimationDrawable.addFrame(drawable, 50);
        }
        mLoadingIv.setBackground(mAnimationDrawable);

        // Forwarding through the field lets a caller register after construction. The last frame,
        // index 99, is selected about 99 × 50 = 4950 ms after start, and a listener set later than
        // that is never called.
        mAnimationDrawable.setAnimationFinishListener(new MyAnimationDrawable.IAnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                if(mAnimationFinishListener != null){
                    mAnimationFinishListener.onAnimationFinished();
                }
            }
        });

        mAnimationDrawable.start();
    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setAnimationFinishListener(MyAnimationDrawable.IAnimationFinishListener listener){
        mAnimationFinishListener = listener;
    }

}
