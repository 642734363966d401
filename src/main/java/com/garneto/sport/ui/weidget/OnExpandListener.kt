/*
 * Callback contract a widget uses to report expand and collapse state changes and clicks.
 */
package com.garneto.sport.ui.weidget

interface OnExpandListener {

    fun onExpand()

    fun onCollapse()

    fun onLoss()

    fun onExpandClick()

    fun onCollapseClick()

}
