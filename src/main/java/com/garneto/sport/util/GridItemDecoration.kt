/*
 * Spaces grid cells by adding mSpace below every item and to the left of every cell except the
 * first in each row. topPadding goes only above the first row.
 */
package com.garneto.sport.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(private val mSpace: Int,private val mSpan: Int,private val topPadding:Int=0,val orientation: Int = RecyclerView.VERTICAL) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val topPading=if(parent.getChildLayoutPosition(view)<mSpan) topPadding else 0

        // A position with position % mSpan == 0 starts a row and gets no left gap. With mSpan 2,
        // position 4 gets 0 and position 5 gets mSpace on the left.
        if (parent.getChildLayoutPosition(view)%mSpan==0){
            outRect.set(0, topPading, 0,mSpace)
        }else{
            outRect.set(mSpace, topPading, 0,mSpace)
        }

    }
}
