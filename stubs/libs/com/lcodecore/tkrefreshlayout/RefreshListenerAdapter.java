// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.lcodecore.tkrefreshlayout;

/**
 * Callbacks of {@link TwinklingRefreshLayout}; subclasses override the ones they need.
 * The layout stays refreshing / loading until finishRefreshing() / finishLoadmore() is called.
 */
public abstract class RefreshListenerAdapter {
    /** A pull-down was released past the header height (refresh enabled). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** A pull-up was released past the footer height, or auto load more reached the end. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
