/*
 * Shows a popup list built from caller-supplied strings, where empty strings act as separators and
 * non-empty strings as text rows. The constructor inflates the layout and hands the list to the
 * adapter. Item clicks are forwarded to the ClickListener set through setOnTopListener, with both
 * the position and that list's entry at the position.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.R;
import com.garneto.sport.view.adapter.OnItemClickListener;
import com.garneto.sport.view.adapter.RecyBaseAdapter;
import com.garneto.sport.view.adapter.RecyBaseViewHolder;

import java.util.List;

public class UniverseDotsPopup extends PopupWindow {

    private Context mContext;

    private RecyclerView mListRv;

    private ClickListener mClickListener;

    public UniverseDotsPopup(Context context, List<String> dataList) {
        super(context);
        this.mContext = context;
        setBackgroundDrawable(mContext.getDrawable(R.color.color_00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_universe_change, null, false);
        setContentView(contentView);
        mListRv = contentView.findViewById(R.id.list_rv);
        setListRv(context, dataList);
    }

    public void setOnTopListener(ClickListener listener) {
        mClickListener = listener;
    }


    public interface ClickListener {
        /**
         * link is the string at position in the list given to the constructor.
         */
        void onClick(int position, String link);
    }

    private void setListRv(Context context, List<String> dataList) {
        UniverseAdapter universeAdapter = new UniverseAdapter(context, dataList);
        mListRv.setLayoutManager(new LinearLayoutManager(mContext));
        mListRv.setAdapter(universeAdapter);

        universeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mClickListener != null) {
                    // The lookup reads the constructor's list, so that list must still hold an
                    // entry at this position when the row is tapped.
                    mClickListener.onClick(position, dataList.get(position));
                }
            }
        });
    }


    private class UniverseAdapter extends RecyBaseAdapter<String> {
        public UniverseAdapter(Context context, List<String> dataList) {
            super(context, dataList, R.layout.item_universe_change);
        }

        @Override
        protected void onBindView(RecyBaseViewHolder holder, String itemData, int position) {
            // Every view is reset to hidden first because recycled holders keep the visibility of
            // the row they showed before.
            holder.getView(R.id.change_tv).setVisibility(View.GONE);
            View lineView1 = holder.getView(R.id.line_view1);
            View lineView2 = holder.getView(R.id.line_view2);
            lineView1.setVisibility(View.GONE);
            lineView2.setVisibility(View.GONE);
            // For a list of "A", "", "B": row 0 shows A with line_view2 beneath it, row 1 shows
            // only line_view1, and row 2 shows B with no divider because it is the last entry.
            if (TextUtils.isEmpty(itemData)) {
                lineView1.setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.change_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.change_tv, itemData);
                if (position != (mDataList.size() - 1)) {
                    lineView2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
