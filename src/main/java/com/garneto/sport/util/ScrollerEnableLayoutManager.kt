package com.garneto.sport.util

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * LinearLayoutManager whose scrolling on each axis can be switched off at runtime through two
 * flags. A flag can only narrow what the superclass allows, because each check needs both the flag
 * and the superclass to agree.
 */
class ScrollerEnableLayoutManager : LinearLayoutManager {

    /**
     * Set false to block vertical scrolling; true returns to the superclass's orientation-based
     * answer.
     */
    var isScrollVerticallyEnabled = true

    /**
     * Same switch for the horizontal axis.
     */
    var isScrollHorizontallyEnabled = true

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun canScrollVertically(): Boolean {
        return isScrollVerticallyEnabled && super.canScrollVertically()
    }

    override fun canScrollHorizontally(): Boolean {
        return isScrollHorizontallyEnabled && super.canScrollHorizontally()
    }
}
