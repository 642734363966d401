/*
 * Runnable that ends load-more on MoveFragment's trlMind layout, if the layout exists.
 */
package com.garneto.sport.ui.main.move

class MoveMindFinishLoadMore(private val listener: MoveMindRefreshListener) : Runnable {
    override fun run() {
        listener.fragment.trlMind?.finishLoadmore()
    }
}
