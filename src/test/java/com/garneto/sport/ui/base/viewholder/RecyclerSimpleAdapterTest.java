/*
 * Checks RecyclerSimpleAdapter's two ways of filling a list, replacing its items with update() and
 * appending with addAndUpdate(), on a RecyclerView that Robolectric measures and lays out. The
 * test sends a first page and then a second through a small String adapter. It checks that the
 * data observer sees exactly one insertion and that every row is laid out. It ends with
 * update(null) and a shorter list.
 */
package com.garneto.sport.ui.base.viewholder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The lists of the program tabs and of search page through RecyclerSimpleAdapter: update() shows a
// first page, addAndUpdate() appends the next one.
@RunWith(RobolectricTestRunner.class)
public class RecyclerSimpleAdapterTest {

    /**
     * Adapter with one TextView per row, so each laid-out child can be read back as the item text
     * at its position.
     */
    static class Adapter extends RecyclerSimpleAdapter<String> {
        @Override
        public RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base binding runs first, then the row text is overwritten with the item at that
            // position.
            super.onBindViewHolder(holder, position);
            ((TextView) holder.itemView).setText(getItemData(position));
        }
    }

    /**
     * Builds count labels numbered from `from`: page(10, 5) gives "item 10" to "item 14".
     */
    private static List<String> page(int from, int count) {
        List<String> items = new ArrayList<>();
        for (int i = from; i < from + count; i++) items.add("item " + i);
        return items;
    }

    /**
     * The exact 480 x 4000 size lets all 15 rows become children, which the child-count and
     * getChildAt(14) checks rely on.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void nextPageIsAppendedAfterTheFirst() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        List<int[]> inserted = new ArrayList<>();
        // Only insertions are recorded, so this list shows whether update() or addAndUpdate()
        // reported a ranged insert.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });

        adapter.update(page(0, 10));
        // Lays out the first page before appending, so the append is applied to a list that
        // already shows rows.
        layout(list);
        adapter.addAndUpdate(page(10, 5));
        layout(list);

        // The single recorded insert means update() did not report through onItemRangeInserted;
        // only the append did.
        assertEquals(1, inserted.size());
        // The range starts at the old size, 10, and covers the 5 appended items.
        assertEquals("[10, 5]", Arrays.toString(inserted.get(0)));
        assertEquals(15, list.getChildCount());
        assertEquals("item 14", ((TextView) list.getChildAt(14)).getText().toString());

        // A null page leaves the adapter's current 15 items in place.
        adapter.update(null);
        assertEquals(15, adapter.getItemCount());
        adapter.update(page(0, 3));
        assertEquals(3, adapter.getItemCount());
        // Position 3 is past the 3 remaining items and yields null instead of throwing.
        assertEquals(null, adapter.getItemData(3));
    }
}
