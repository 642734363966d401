/*
 * Runnable that ends load-more on SkillFragment's trlAll layout, if the layout exists.
 */
package com.garneto.sport.ui.main.move

class SkillAllFinishLoadMore(private val listener: SkillAllRefreshListener) : Runnable {
    override fun run() {
        listener.fragment.trlAll?.finishLoadmore()
    }
}
