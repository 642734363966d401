/*
 * Lays out six cards in a three-column GridLayoutManager at a fixed width of 480 pixels. It checks
 * where two decorations put them: GridSpacingItemDecoration without and with outer edges, and
 * ItemOffsetDecoration given as a dimension resource. layOut() builds and lays out the grid and
 * returns each card's bounds. assertRow() compares the left and top of one row against values
 * worked out from the constants.
 */
package com.garneto.sport.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.view.ItemOffsetDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The program grids (mind, move, skill, search, categories) space their cards with it.
@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /**
     * Three columns across 480 pixels give 160 per cell before any spacing.
     */
    private static final int WIDTH = 480;
    private static final int ITEM_HEIGHT = 100;
    /**
     * The gap in pixels passed to GridSpacingItemDecoration; every expected width and offset below
     * is derived from it.
     */
    private static final int SPACING = 12;

    /** Lays out 6 items in 3 columns with the decoration and returns each item's {left, top, right, bottom}. */
    private static int[][] layOut(RecyclerView.ItemDecoration decoration) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Three columns over six items give two rows: positions 0 to 2, then 3 to 5.
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 3));
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Width MATCH_PARENT makes each card fill its cell minus the decoration's offsets,
                // so the measured widths show the spacing.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // 1000 pixels of height hold both rows, so all six cards are children and child i is
        // position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, WIDTH, 1000);
        int[][] bounds = new int[6][];
        for (int i = 0; i < 6; i++) {
            View child = list.getChildAt(i);
            bounds[i] = new int[]{child.getLeft(), child.getTop(), child.getRight(), child.getBottom()};
        }
        return bounds;
    }

    /**
     * Checks the three cards of the row that starts at position `first`: all share `top`, and
     * their lefts must match `lefts` in column order.
     */
    private static void assertRow(int[][] bounds, int first, int top, int... lefts) {
        for (int column = 0; column < 3; column++) {
            int[] item = bounds[first + column];
            assertEquals("left of " + (first + column), lefts[column], item[0]);
            assertEquals("top of " + (first + column), top, item[1]);
        }
    }

    @Test
    public void withoutEdgesOnlyTheGapsBetweenCardsAreSpaced() {
        int[][] bounds = layOut(new GridSpacingItemDecoration(3, SPACING, false));
        // Equal widths (480 - 2 gaps) / 3 = 152, first column flush left, last flush right.
        for (int[] item : bounds) assertEquals(152, item[2] - item[0]);
        // Each left is the previous left plus a card and one gap: 0, 0 + 152 + 12 = 164, 164 + 152
        // + 12 = 328.
        assertRow(bounds, 0, 0, 0, 164, 328);
        // The third card ends at 328 + 152 = 480, the full width.
        assertEquals(WIDTH, bounds[2][2]);
        // Rows: no top edge, one gap between rows.
        assertRow(bounds, 3, ITEM_HEIGHT + SPACING, 0, 164, 328);
    }

    @Test
    public void withEdgesTheOuterBordersAreSpacedToo() {
        int[][] bounds = layOut(new GridSpacingItemDecoration(3, SPACING, true));
        // (480 - 4 gaps) / 3 = 144.
        for (int[] item : bounds) assertEquals(144, item[2] - item[0]);
        // The left edge adds a gap: 12, then 12 + 144 + 12 = 168, then 168 + 144 + 12 = 324. The
        // first row's top also starts one gap down.
        assertRow(bounds, 0, SPACING, 12, 168, 324);
        // 324 + 144 = 468, one gap short of 480.
        assertEquals(WIDTH - SPACING, bounds[2][2]);
        // The row gap is the first row's bottom spacing alone.
        assertRow(bounds, 3, SPACING + ITEM_HEIGHT + SPACING, 12, 168, 324);
    }

    @Test
    public void anItemOffsetGivenAsADimensionResourceIsItsSizeInPixels() {
        // The pixel size is read from the resources rather than assumed, so the expected positions
        // hold whatever that dimension resolves to.
        int offset = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        int[][] bounds = layOut(new ItemOffsetDecoration(RuntimeEnvironment.getApplication(), android.R.dimen.app_icon_size));
        // Cells stay 160 wide and each card is inset by the offset: lefts are offset, 160 + offset
        // and 320 + offset, and the first row sits offset down.
        assertRow(bounds, 0, offset, offset, 160 + offset, 320 + offset);
    }
}
