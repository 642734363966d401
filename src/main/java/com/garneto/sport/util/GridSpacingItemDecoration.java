package com.garneto.sport.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing for a vertical grid of {@code spanCount} columns where every item takes one span:
 * {@code spacing} pixels between columns and between rows, and also along the four outer edges
 * when {@code includeEdge}. Every column ends up the same width.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        // A span count below 1 is treated as 1, which also avoids dividing by zero.
        this.spanCount = Math.max(1, spanCount);
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Being removed: keep the offsets of its last layout.
            position = parent.getChildLayoutPosition(view);
        }
        // When neither position is known, the item gets no offsets.
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Assumes every item takes exactly one span.
        int column = position % spanCount;
        if (includeEdge) {
            // Example: spacing 30 over 3 columns gives left/right 30/10, 20/20, 10/30. Every
            // column loses 40px, and each gap is 10 + 20 = 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top space; every row gets bottom space.
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Example: spacing 30 over 3 columns gives 0/20, 10/10, 20/0. Every column loses 20px,
            // and each gap is 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
            outRect.bottom = 0;
        }
    }
}
