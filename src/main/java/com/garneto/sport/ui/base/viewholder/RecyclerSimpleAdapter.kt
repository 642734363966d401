/*
 * Base adapter that keeps its rows in itemDataList; subclasses supply holders through create(). On
 * each bind, the row's position is stored in its itemView tag and the adapter becomes the click
 * listener. onClick reads that tag back and passes it to mOnItemClickedListener. update() replaces
 * the rows and addAndUpdate() appends to them.
 */
package com.garneto.sport.ui.base.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * @备注：自己设置的Recycleradapter
 */
abstract class RecyclerSimpleAdapter<T>: RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Assigned only in onAttachedToRecyclerView, so reading it before the adapter is attached
     * throws.
     */
    lateinit var mContext: Context
    var itemDataList: ArrayList<T> = ArrayList()

    var mOnItemClickedListener: OnItemClickedListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mContext = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return create(parent, viewType)
    }

    /**
     * Subclasses that override this must call super, otherwise their rows get no position tag and
     * no click handling.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.apply {
            tag = position
        }
        holder.itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        try {
            // Only ArrayIndexOutOfBoundsException is swallowed; any other exception from the
            // listener still propagates.
            mOnItemClickedListener?.onClicked(v, v.tag as Int)
        } catch (ignore: ArrayIndexOutOfBoundsException) {

        }
    }

    fun update(updateData: List<T>?) {
        // A null list leaves the rows as they are, while an empty list clears them.
        if (updateData == null) return
        itemDataList.clear()
        itemDataList.addAll(updateData)
        notifyDataSetChanged()
    }


    /**
     * With 3 rows and 2 new items, oldDataCount is 3 and newDataCount is 2, giving
     * notifyItemRangeInserted(3, 2); an empty adapter gets a full refresh instead.
     */
    open fun addAndUpdate(updateData: List<T>?) {
        val oldDataCount = itemDataList.size
        if (updateData == null) return

        itemDataList.addAll(updateData)
        val newDataCount = itemDataList.size - oldDataCount
        if (oldDataCount == 0) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(oldDataCount, newDataCount)
        }
    }
    override fun getItemCount(): Int {
        return  itemDataList.size
    }

    fun getItemData(position: Int): T? {
        // Returns null for an out-of-range position such as -1 or itemCount.
        return if (position in 0 until itemCount) {
            itemDataList[position]
        } else {
            null
        }
    }

    abstract fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    interface OnItemClickedListener {
        fun onClicked(view: View, position: Int)
    }
}
