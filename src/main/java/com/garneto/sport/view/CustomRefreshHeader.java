/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout that reuses the classic header base
 * class but inflates its own layout and drawables. The constructor binds the arrow, progress and
 * title views that the base class expects. onStateChanged then drives only the arrow: shown and at
 * rotation 0 while pulling, flipped to 180 when a release would refresh, and hidden once
 * refreshing or loading starts.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneto.sport.R;
import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.classics.ArrowDrawable;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class CustomRefreshHeader extends ClassicsAbstract<CustomRefreshHeader> implements RefreshHeader {
    /**
     * The constructor appends the host context's class name, so each context class gets its own
     * key.
     */
    protected String KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The layout must contain views with the three srl_classics ids below. A missing arrow or
        // progress view fails with NullPointerException at setImageDrawable.
        inflate(context, R.layout.view_refresh_header, this);
        mArrowView = findViewById(R.id.srl_classics_arrow);
        mProgressView = findViewById(R.id.srl_classics_progress);
        mTitleText = findViewById(R.id.srl_classics_title);

        //箭头
        mArrowDrawable = new ArrowDrawable();
        mArrowDrawable.setColor(0xff666666);
        mArrowView.setImageDrawable(mArrowDrawable);

        //进度条
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(0xff666666);
        mProgressView.setImageDrawable(mProgressDrawable);
        // A null interpolator makes later animations on the progress view run at linear speed.
        mProgressView.animate().setInterpolator(null);

        // In the layout editor preview the arrow is hidden and the progress shown. At runtime it
        // is the reverse, so the arrow is what the user sees first.
        if (isInEditMode()) {
            mArrowView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);
        }
        KEY_LAST_UPDATE_TIME += context.getClass().getName();
    }

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Rotation 0 is the pulling orientation and 180 the release orientation; ReleaseToTwoLevel
        // turns the arrow back to 0. The progress view is not touched in this method.
        switch (newState) {
            case PullDownToRefresh:
                mArrowView.setVisibility(VISIBLE);
                mArrowView.animate().rotation(0);
                break;
            case Refreshing:
            case RefreshReleased:
                mArrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                mArrowView.animate().rotation(180);
                break;
            case ReleaseToTwoLevel:
                mArrowView.animate().rotation(0);
                break;
            case Loading:
                mArrowView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
