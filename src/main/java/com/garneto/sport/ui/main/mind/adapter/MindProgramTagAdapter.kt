/*
 * Shows ProgramTag items as selectable chips, each styled from its check flag. The tag with id
 * -100 also shows a favourite icon in its on or off form. A tap first moves the selection with
 * setCheckItem, which leaves exactly one chip checked, and then reports the tapped position to
 * listener.
 */
package com.garneto.sport.ui.main.mind.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garneto.sport.R
import com.garneto.sport.ui.base.viewholder.BaseViewHolder
import com.garneto.sport.ui.base.viewholder.RecyclerSimpleAdapter
import com.garneto.sport.ui.main.mind.bean.ProgramTag

class MindProgramTagAdapter : RecyclerSimpleAdapter<ProgramTag>() {

    class ProgramTagViewHolder(
        context: Context,
        parent: ViewGroup
    ) : BaseViewHolder(
        context,
        R.layout.adapter_mind_program_tag,
        parent
    ) {
        val iv_icon: ImageView? = itemView.findViewById(R.id.iv_icon)
        val tv_name: TextView? = itemView.findViewById(R.id.tv_name)
        val ll_tag: LinearLayout? = itemView.findViewById(R.id.ll_tag)
    }

    var listener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        return itemDataList.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ProgramTagViewHolder) {
            val bean = itemDataList[position]
            holder.tv_name?.setText(bean.name)
            // The icon view is shown only for the tag with id -100, and every other tag hides it.
            if(bean.id == -100){
                holder.iv_icon?.visibility= View.VISIBLE
            }else{
                holder.iv_icon?.visibility= View.GONE
            }
            // check must be non-null when the item is bound, because the !! throws otherwise. The
            // true branch gives the checked background and white text, and the false branch gives
            // the unchecked background and a translucent text colour.
            when(bean.check!!){
                true -> {
                    if(bean.id == -100){
                        holder.iv_icon?.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ico_fav_on))
                    }
                    holder.ll_tag?.background = mContext!!.getDrawable(R.drawable.bg_mind_program_tag_check)
                    holder.tv_name?.setTextColor(mContext!!.resources.getColor(R.color.colorWhite))
                }
                false -> {
                    if(bean.id == -100){
                        holder.iv_icon?.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ico_fav_off))
                    }
                    holder.ll_tag?.background = mContext!!.getDrawable(R.drawable.bg_ffffff_r1a)
                    holder.tv_name?.setTextColor(mContext!!.resources.getColor(R.color.color_mind_b3FFFFFF))
                }
            }
            // setCheckItem runs before the callback, so the listener already sees the new
            // selection in itemDataList.
            holder.itemView.setOnClickListener {
                setCheckItem(position)
                listener?.onProgramTagClick(position)
            }
        }
    }

    /**
     * Clears every item's check flag, marks the given position and redraws the whole list so the
     * previously checked chip is restyled. An out-of-range position throws.
     */
    fun setCheckItem(position: Int) {
        for (item in itemDataList) {
            item.check = false
        }
        itemDataList[position].check = true
        notifyDataSetChanged()
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramTagViewHolder(
            mContext!!,
            parent
        )
    }
    /**
     * Each position becomes its own view type, so a holder is reused only for the same position.
     * create ignores viewType and always builds a ProgramTagViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    interface OnItemClickListener {
        fun onProgramTagClick(position: Int)
    }
}
