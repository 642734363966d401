/*
 * Wraps an item view with a per-holder cache of child views, plus chainable setters that fill
 * those views by id.
 */
package com.garneto.sport.view.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.util.GlideUtils;

/**
 * A holder that finds each child view once.
 */
public class RecyBaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyBaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // The first lookup of an id calls findViewById and stores the result. A stored null reads
        // back as null, so a missing view is searched for again on each call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the type the caller expects must match the view, or a ClassCastException
        // is thrown at the call site.
        return (V) view;
    }

    public RecyBaseViewHolder setText(int viewId, String text) {
        // Each setter returns this, so several setters can be chained on one holder.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyBaseViewHolder setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * Shows the drawable cropped to a circle, or the default one when the drawable is 0.
     */
    public RecyBaseViewHolder setCircleImageUrl(int viewId, int drawableResId, int defaultResId) {
        ImageView view = getView(viewId);
        GlideUtils.INSTANCE.loadCircleImg(itemView.getContext(), drawableResId == 0 ? defaultResId : drawableResId,
                view, defaultResId, defaultResId);
        return this;
    }
}
