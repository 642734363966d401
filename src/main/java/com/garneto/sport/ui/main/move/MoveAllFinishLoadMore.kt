/*
 * Runnable that ends load-more on MoveFragment's trlAll layout, if the layout exists.
 */
package com.garneto.sport.ui.main.move

class MoveAllFinishLoadMore(private val listener: MoveAllRefreshListener) : Runnable {
    override fun run() {
        listener.fragment.trlAll?.finishLoadmore()
    }
}
