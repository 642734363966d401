/*
 * Shows a list of change-log lines, one string per row, in a RecyclerView. create inflates
 * ChapterTitleViewHolder from item_change_log, and onBindViewHolder writes itemDataList[position]
 * into its text view.
 */
package com.garneto.sport.ui.update

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garneto.sport.R
import com.garneto.sport.ui.base.viewholder.BaseViewHolder
import com.garneto.sport.ui.base.viewholder.RecyclerSimpleAdapter

class ChangeLogAdapter : RecyclerSimpleAdapter<String>() {

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ChapterTitleViewHolder) {
            // The safe call leaves the row blank if the layout has no content view.
            holder.contentTv?.text = itemDataList[position]
        }
    }

    /**
     * Every row uses the same holder type because getItemViewType is not overridden here.
     */
    override fun create(parent: ViewGroup, viewType: Int): ChapterTitleViewHolder {
        return ChapterTitleViewHolder(mContext, parent)
    }


    class ChapterTitleViewHolder internal constructor(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, R.layout.item_change_log, parent) {

        val contentTv: TextView? = itemView.findViewById(R.id.item_change_log_content)
    }

}
