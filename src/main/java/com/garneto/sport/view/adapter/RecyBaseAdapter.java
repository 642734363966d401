/*
 * Base RecyclerView adapter for a single item layout. onCreateViewHolder inflates the layout id
 * into a RecyBaseViewHolder. onBindViewHolder hands the item at that position to the subclass's
 * onBindView and attaches a click handler.
 */
package com.garneto.sport.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of one item layout: subclasses bind each item; a click on an item reaches the
 * OnItemClickListener with its position.
 */
public abstract class RecyBaseAdapter<T> extends RecyclerView.Adapter<RecyBaseViewHolder> {

    protected Context mContext;
    protected List<T> mDataList;
    private final int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public RecyBaseAdapter(Context context, List<T> dataList, int layoutId) {
        mContext = context;
        mDataList = dataList;
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyBaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyBaseViewHolder holder, int position) {
        onBindView(holder, mDataList.get(position), position);
        // The listener field is read at click time, so a listener set after binding still applies.
        // The position is read again on click through getAdapterPosition, which can differ from
        // the bound position once items move.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    protected abstract void onBindView(RecyBaseViewHolder holder, T itemData, int position);
}
