/*
 * A RecyclerView whose own touch handling is cut off: every touch that reaches it is consumed
 * without scrolling the list.
 */
package com.garneto.sport.ui.weidget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class NoEventRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Returning false means the list never takes over a gesture that began on a child.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean
    {
        return false
    }
    /**
     * Returning true without calling super consumes the event and skips RecyclerView's own scroll
     * and fling handling.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean
    {
        return true
    }

}
