/*
 * Runnable that ends refreshing on SkillFragment's trlAll layout, if the layout exists.
 */
package com.garneto.sport.ui.main.move

class SkillAllFinishRefreshing(private val listener: SkillAllRefreshListener) : Runnable {
    override fun run() {
        listener.fragment.trlAll?.finishRefreshing()
    }
}
