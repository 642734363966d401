/*
 * Drives MoveFragment's trlMind layout. A refresh resets page to 1 and clears mPrograms before it
 * fetches again. Load-more increases page only when hasNextPage says another page exists. A
 * categoryId of -100 selects loadLikeProgram, and null or any other id selects loadProgram. Each
 * gesture ends its animation 2000 ms later.
 */
package com.garneto.sport.ui.main.move

import android.os.Handler

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class MoveMindRefreshListener(val fragment: MoveFragment) : RefreshListenerAdapter() {
    override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
        super.onRefresh(refreshLayout)
        Handler().postDelayed(MoveMindFinishRefreshing(this), 2000)

        fragment.page = 1
        fragment.mPrograms.clear()
        fragment.showLoading()
        if (fragment.categoryId == null || fragment.categoryId != -100) fragment.loadProgram()
        else fragment.loadLikeProgram()
    }

    override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
        super.onLoadMore(refreshLayout)
        Handler().postDelayed(MoveMindFinishLoadMore(this), 2000)

        // When hasNextPage is false, nothing loads and page stays the same; only the timed end of
        // the animation runs.
        if (fragment.hasNextPage()) {
            fragment.page++
            fragment.showLoading()
            if (fragment.categoryId == null || fragment.categoryId != -100) fragment.loadProgram()
            else fragment.loadLikeProgram()
        }
    }
}
