/*
 * Drives pull-to-refresh and load-more on the fragment's trlAll layout. Each gesture schedules the
 * spinner to close after two seconds, then tells the fragment to show its loading state and fetch
 * data.
 */
package com.garneto.sport.ui.main.mind

import android.os.Handler
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class MindFragmentInitAllListener(val fragment: MindFragment) :
    RefreshListenerAdapter() {
    // Refresh
    override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
        super.onRefresh(refreshLayout)
        // The spinner closes on a fixed 2000 ms timer, whether or not loadData has finished by
        // then.
        Handler().postDelayed({
            fragment.trlAll?.finishRefreshing()
        }, 2000)
        fragment.page = 1
        fragment.showLoading()
        fragment.loadData()
    }

    // Loadmore
    override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
        super.onLoadMore(refreshLayout)
        Handler().postDelayed({
            fragment.trlAll?.finishLoadmore()
        }, 2000)
        if (fragment.categoryId == 0) {

        } else {
            fragment.showLoading()
            fragment.loadProgram()
        }
    }
}
