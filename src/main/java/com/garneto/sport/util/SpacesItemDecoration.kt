/*
 * Item decoration for a linear RecyclerView that puts a fixed mSpace gap between neighbouring
 * items, on the top or left edge depending on the orientation passed in.
 */
package com.garneto.sport.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

// Adds spacing before every item except the first
class SpacesItemDecoration(private val mSpace: Int,val orientation: Int = RecyclerView.VERTICAL) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 keeps a zero rect, so no gap appears before the first item.
        if (parent.getChildPosition(view) > 0){
            // An orientation other than VERTICAL or HORIZONTAL matches neither branch and leaves
            // the rect unchanged.
            when(orientation){
                RecyclerView.VERTICAL-> outRect.top = mSpace
                RecyclerView.HORIZONTAL-> outRect.left = mSpace
            }
        }
    }

}
