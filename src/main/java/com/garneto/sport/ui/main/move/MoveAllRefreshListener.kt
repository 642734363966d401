/*
 * Handles pull-to-refresh and load-more on MoveFragment's trlAll layout. Each gesture calls back
 * into the fragment to load data and posts a runnable that ends the animation after 2000 ms.
 */
package com.garneto.sport.ui.main.move

import android.os.Handler

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class MoveAllRefreshListener(val fragment: MoveFragment) : RefreshListenerAdapter() {
    override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
        super.onRefresh(refreshLayout)
        // The end is posted on a fixed timer, so the spinner stops after 2000 ms whether or not
        // loading has finished.
        Handler().postDelayed(MoveAllFinishRefreshing(this), 2000)

        fragment.page = 1
        fragment.showLoading()
        fragment.loadData()
    }

    override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
        super.onLoadMore(refreshLayout)
        Handler().postDelayed(MoveAllFinishLoadMore(this), 2000)

        // Programs load only when categoryId is null or non-zero; this method leaves page
        // unchanged.
        if (fragment.categoryId == null || fragment.categoryId != 0) {
            fragment.showLoading()
            fragment.loadProgram()
        }
    }
}
