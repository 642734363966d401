/*
 * Adapter for the home screen's outer list, where each row is one HomeProgram with an optional
 * icon, a name and a nested horizontal list of programs. onBindViewHolder fills the icon and name,
 * then gives the row's RecyclerView a horizontal-only layout manager and a fresh
 * HomeProgramSecondAdapter loaded with that row's programs. A tap on an inner card comes back
 * through the inner adapter's listener and is passed to this adapter's listener with both the row
 * index and the card index. Each position reports its own view type, so a holder is only reused
 * for the same row.
 */
package com.garneto.sport.ui.main.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garneto.sport.R
import com.garneto.sport.ui.base.viewholder.BaseViewHolder
import com.garneto.sport.ui.base.viewholder.RecyclerSimpleAdapter
import com.garneto.sport.ui.main.home.bean.HomeProgram
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScrollerEnableLayoutManager

class HomeProgramFirstAdapter : RecyclerSimpleAdapter<HomeProgram>() {

    override fun getItemCount(): Int {
        // Rows come from itemDataList, which RecyclerSimpleAdapter holds and update fills.
        return itemDataList.size
    }
    var listener:OnItemClickListener?=null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        var data = itemDataList[position]
        if (holder is RecommendViewHolder) {
            var icon = data.icon
            // A null icon skips this whole block and leaves the icon view as it was.
            icon?.let {
                // An empty path hides the icon; relative paths are resolved against the image host
                if (TextUtils.isEmpty(it)){
                    holder.iv_icon?.visibility =View.GONE
                    return@let
                }
                holder.iv_icon?.visibility = View.VISIBLE
                if (!it.startsWith("https://")){
                    icon = Constant.URL_IMG+it
                }
                GlideUtils.loadImg(mContext, icon, holder.iv_icon)
            }
            holder.tv_name?.text = data.name
            if(!TextUtils.isEmpty(data.name)) {
                holder.tv_name?.visibility = View.VISIBLE
                holder.tv_name?.text = data.name
            }else{
                holder.tv_name?.visibility =View.GONE
            }
            // Rows with no programs drop the inner adapter the recycled holder already had.
            if (data.data!=null && data.data?.size!!>0){
                holder.home_program?.apply {
                    // A new manager is created on each bind. It allows only horizontal scrolling,
                    // so the inner list does not take vertical scrolls from the outer list.
                    layoutManager = ScrollerEnableLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false).apply{
                        isScrollVerticallyEnabled = false
                        isScrollHorizontallyEnabled = true
                    }
                }
                var adapter = HomeProgramSecondAdapter()
                // A new inner adapter and listener are built on every bind, and the listener
                // captures this row's bind-time position.
                adapter.listener = object : HomeProgramSecondAdapter.OnItemClickListener {
                    override fun onProgramClick(programPosition: Int) {
                        listener?.onHomeProgramClick(position, programPosition)
                    }
                }
                var listData = data.data
                listData?.let {
                    holder.home_program?.adapter = adapter
                    // The inner adapter receives its own mutable copy of the row's program list.
                    adapter.update(it.toMutableList())
                }
            } else {
                holder.home_program?.adapter = null
            }

        }
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecommendViewHolder(
            mContext,
            parent
        )
    }

    /**
     * A distinct type per index means RecyclerView never hands one row's holder to another
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class RecommendViewHolder(context: Context, parent: ViewGroup): BaseViewHolder(context, R.layout.adapter_home_first, parent) {

        val iv_icon = itemView.findViewById<ImageView>(R.id.iv_icon)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val home_program = itemView.findViewById<RecyclerView>(R.id.home_program)
    }
    /**
     * rowPosition indexes this adapter's rows, and position indexes the program within that row's
     * inner list.
     */
    interface OnItemClickListener {
        fun onHomeProgramClick(rowPosition: Int, position: Int)
    }
}
