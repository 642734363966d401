/*
 * Spaces grid cells by adding mSpace below every item. topPadding goes above items in the first
 * mSpan layout positions, which is the first row of a vertical grid.
 */
package com.garneto.sport.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridItemBottomDecoration(private val mSpace: Int, private val mSpan: Int, private val topPadding: Int = 0, val orientation: Int = RecyclerView.VERTICAL) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With mSpan 3, positions 0 to 2 get topPadding and position 3 gets 0; mSpan must be
        // positive, or the modulo below throws.
        val topPading = if (parent.getChildLayoutPosition(view) < mSpan) topPadding else 0

        if (parent.getChildLayoutPosition(view) % mSpan == 0) {
            outRect.set(0, topPading, 0, mSpace)
        } else {
            outRect.set(0, topPading, 0, mSpace)
        }

    }

}
