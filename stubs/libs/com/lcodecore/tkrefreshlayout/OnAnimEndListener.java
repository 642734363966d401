// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.lcodecore.tkrefreshlayout;

/**
 * Passed to {@link IHeaderView#onFinish}: the header calls {@link #onAnimEnd()} once its
 * "refresh finished" animation is over (or right away if it has none); the layout then
 * collapses the header.
 */
public interface OnAnimEndListener {
    void onAnimEnd();
}
