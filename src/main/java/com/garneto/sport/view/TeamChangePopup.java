/*
 * Shows a small dropdown popup listing two fixed options, read from string resources, and reports
 * which row was tapped. The constructor inflates the layout, finds the RecyclerView and builds the
 * list. The adapter's item clicks go to an inner listener that forwards the position to the
 * caller's ClickListener. That listener can be set at any time after construction because the
 * field is read only at click time.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.R;
import com.garneto.sport.view.adapter.OnItemClickListener;
import com.garneto.sport.view.adapter.RecyBaseAdapter;
import com.garneto.sport.view.adapter.RecyBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TeamChangePopup extends PopupWindow {

    private Context mContext;

    private RecyclerView mListRv;

    private ClickListener mClickListener;

    public TeamChangePopup(Context context) {
        super(context);
        this.mContext = context;
        setBackgroundDrawable(mContext.getDrawable(R.color.color_00000000));
        setOutsideTouchable(true);
        // Focusable lets the popup take key and touch focus, so back presses and outside taps can
        // dismiss it instead of reaching the window behind.
        setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_team_change, null, false);
        setContentView(contentView);
        mListRv = contentView.findViewById(R.id.list_rv);
        setListRv(context);
    }

    public void setOnTopListener(ClickListener listener) {
        mClickListener = listener;
    }


    /**
     * Position 0 is the change-team entry and 1 the change-universe entry, matching the order the
     * rows are added in setListRv.
     */
    public interface ClickListener {
        void onClick(int position);
    }

    private void setListRv(Context context) {
        List<String> dataList = new ArrayList<>();
        dataList.add(context.getResources().getString(R.string.change_team_upper));
        dataList.add(context.getResources().getString(R.string.change_universe_upper));

        MyTeamAdapter myTeamAdapter = new MyTeamAdapter(context, dataList);
        mListRv.setLayoutManager(new LinearLayoutManager(mContext));
        mListRv.setAdapter(myTeamAdapter);

        myTeamAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no listener set, the tap is ignored.
                if (mClickListener != null) mClickListener.onClick(position);
            }
        });
    }


    private class MyTeamAdapter extends RecyBaseAdapter<String> {
        public MyTeamAdapter(Context context, List<String> dataList) {
            super(context, dataList, R.layout.item_team_change);
        }

        @Override
        protected void onBindView(RecyBaseViewHolder holder, String itemData, int position) {
            holder.setText(R.id.change_team_tv, itemData);
            // Row 1 is the last of the two rows, so its divider is hidden; row 0 keeps it.
            holder.getView(R.id.line_view).setVisibility(position == 1 ? View.GONE : View.VISIBLE);
        }
    }

}
