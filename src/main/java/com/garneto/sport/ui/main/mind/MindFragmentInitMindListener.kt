/*
 * Handles pull-to-refresh and load-more on trlMind, paging through programs for the selected
 * category. Refresh resets to page 1 and empties mPrograms, while load-more advances the page only
 * while hasNextPage reports another one. Category -100, the LIKE tag, sends both gestures to
 * loadLikeProgram instead of loadProgram.
 */
package com.garneto.sport.ui.main.mind

import android.os.Handler
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class MindFragmentInitMindListener(val fragment: MindFragment) :
    RefreshListenerAdapter() {
    // Refresh
    override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
        super.onRefresh(refreshLayout)
        Handler().postDelayed({
            fragment.trlMind?.finishRefreshing()
        }, 2000)
        fragment.page = 1
        // Cleared before reloading so the page-1 results replace the list rather than being
        // appended to it.
        fragment.mPrograms.clear()
        fragment.showLoading()
        if (fragment.categoryId == -100) { //if select LIKE tag
            fragment.loadLikeProgram()
        } else {
            fragment.loadProgram()
        }
    }

    // Loadmore
    override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
        super.onLoadMore(refreshLayout)
        Handler().postDelayed({
            fragment.trlMind?.finishLoadmore()
        }, 2000)
        if (fragment.hasNextPage()) {
            fragment.page++
            fragment.showLoading()
            if (fragment.categoryId == -100) { //if select LIKE tag
                fragment.loadLikeProgram()
            } else {
                fragment.loadProgram()
            }
        }
    }
}
