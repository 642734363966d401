/*
 * Runnable that ends refreshing on MoveFragment's trlAll layout, if the layout exists.
 */
package com.garneto.sport.ui.main.move

class MoveAllFinishRefreshing(private val listener: MoveAllRefreshListener) : Runnable {
    override fun run() {
        listener.fragment.trlAll?.finishRefreshing()
    }
}
