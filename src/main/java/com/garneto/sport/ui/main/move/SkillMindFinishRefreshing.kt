/*
 * Runnable that ends refreshing on SkillFragment's trlMind layout, if the layout exists.
 */
package com.garneto.sport.ui.main.move

class SkillMindFinishRefreshing(private val listener: SkillMindRefreshListener) : Runnable {
    override fun run() {
        listener.fragment.trlMind?.finishRefreshing()
    }
}
