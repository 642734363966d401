// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * A pull-down header hosted by {@link TwinklingRefreshLayout}. Heights are in pixels; fraction is
 * the current pull distance divided by headHeight (1 = far enough to refresh on release).
 */
public interface IHeaderView {
    View getView();

    /** The finger is pulling the content down. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** The finger was lifted and the header is sliding back (or settling at headHeight). */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** Refreshing has started: the header stays open at headHeight until finishRefreshing(). */
    void startAnim(float maxHeadHeight, float headHeight);

    /** Refreshing is over: the header must call animEndListener.onAnimEnd() when it is done. */
    void onFinish(OnAnimEndListener animEndListener);

    /** The header is fully closed again. */
    void reset();
}
