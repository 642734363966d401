// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * A pull-up (load more) footer hosted by {@link TwinklingRefreshLayout}. Heights are in pixels;
 * fraction is the current pull distance divided by bottomHeight.
 */
public interface IBottomView {
    View getView();

    /** The finger is pulling the content up. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** The finger was lifted and the footer is sliding back (or settling at bottomHeight). */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading has started: the footer stays open at bottomHeight until finishLoadmore(). */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Loading is over; the footer is about to close. */
    void onFinish();

    /** The footer is fully closed again. */
    void reset();
}
