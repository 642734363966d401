/*
 * Shows ProgramTag items as tag chips and keeps exactly one chip in the checked style after a
 * click. onBindViewHolder sets each chip's name, icon and colours from the item's id and check
 * flag, and it sets a click handler on the row. A click calls setCheckItem, which moves the check
 * flag within itemDataList and redraws every row, and then passes the position to the optional
 * listener. The selection is stored only in the check flags on the ProgramTag objects themselves.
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

class SkillProgramTagAdapter : RecyclerSimpleAdapter<ProgramTag>() {

    /**
     * The position is returned as the view type, so every row has its own type; create ignores
     * viewType and always builds a ProgramTagViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramTagViewHolder(mContext, parent)
    }

    /**
     * The views are nullable because findViewById returns null when the layout lacks the id, and
     * every use below goes through a null-safe call.
     */
    class ProgramTagViewHolder(context: Context, parent: ViewGroup) :
            BaseViewHolder(context, R.layout.adapter_mind_program_tag, parent) {
        val iv_icon: ImageView?
        val tv_name: TextView?
        val ll_tag: LinearLayout?

        init {
            iv_icon = itemView.findViewById(R.id.iv_icon)
            tv_name = itemView.findViewById(R.id.tv_name)
            ll_tag = itemView.findViewById(R.id.ll_tag)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is ProgramTagViewHolder) {
            var data = itemDataList[position]
            holder.tv_name?.let { it.text = data.name }
            // The tag with id -100 is the favourites tag and shows a heart icon
            if (data.id != null && data.id == -100) holder.iv_icon?.let { it.visibility = View.VISIBLE }
            else holder.iv_icon?.let { it.visibility = View.GONE }

            // check must not be null here: ProgramTag defaults it to false, but an item whose
            // check was set to null throws at this line.
            if (data.check!!) {
                // Checked style: the favourites tag's icon switches to ico_fav_on, the background
                // is the check drawable and the text is white.
                if (data.id != null && data.id == -100) holder.iv_icon?.let { it.setImageDrawable(mContext.resources.getDrawable(R.drawable.ico_fav_on)) }
                holder?.ll_tag?.background = mContext.getDrawable(R.drawable.bg_skill_program_tag_check)
                holder?.tv_name?.setTextColor(mContext.resources.getColor(R.color.colorWhite))
            } else {
                // Unchecked style: the fav-off icon, a light background and semi-transparent white
                // text, so the chip matches the unchecked look on rebind.
                if (data.id != null && data.id == -100) holder.iv_icon?.let { it.setImageDrawable(mContext.resources.getDrawable(R.drawable.ico_fav_off)) }
                holder?.ll_tag?.background = mContext.getDrawable(R.drawable.bg_ffffff_r1a)
                holder?.tv_name?.setTextColor(mContext.resources.getColor(R.color.color_mind_b3FFFFFF))
            }

            // Each bind replaces the handler and captures this row's position; the check moves
            // before the listener runs, so the listener already sees the new selection.
            holder!!.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    setCheckItem(position)
                    listener?.let { it.onProgramTagClick(position) }
                }

            })
        }
    }

    /**
     * Makes position the only checked item; with three tags and position 2, the flags become
     * false, false, true. map runs only for its side effect and its result is discarded; an
     * out-of-range position throws.
     */
    fun setCheckItem(position: Int) {
        itemDataList.map { it ->
            it.check = false
        }
        itemDataList[position].check = true
        // A full rebind is needed so the chip that was checked before also loses its checked
        // style.
        notifyDataSetChanged()
    }

    interface OnItemClickListener{
        fun onProgramTagClick(position: Int)
    }

    /**
     * When this is null, a click still moves the check but nothing else is told.
     */
    var listener:OnItemClickListener? = null
}
