/*
 * Shows a row of selectable program tags and leaves a single checked tag after each click. Binding
 * styles each row from its tag's check flag. A click runs setCheckItem, which rewrites every flag
 * and triggers a full rebind, and then tells the OnItemClickListener which position was tapped.
 * The selection state lives only in the check fields of the shared itemDataList, so the listener
 * sees the list already updated.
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

class MoveProgramTagAdapter : RecyclerSimpleAdapter<ProgramTag>() {

    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return itemDataList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ProgramTagViewHolder) {

            val bean = itemDataList[position]

            holder.tv_name?.text=bean.name

            // Only the tag with id -100 shows iv_icon; every other row hides it.
            if(bean.id!=-100){
                holder.iv_icon?.visibility= View.GONE
            }else{
                holder.iv_icon?.visibility= View.VISIBLE
            }

            // check must be non-null, since !! throws otherwise; each branch sets background and
            // text color, and for the id -100 tag also the icon drawable.
            if(bean.check!!){
                if(bean.id==-100){
                    holder.iv_icon?.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ico_fav_on))
                }
                holder.ll_tag?.background=mContext!!.getDrawable(R.drawable.bg_move_program_tag_check)
                holder.tv_name?.setTextColor(mContext!!.resources.getColor(R.color.colorWhite))
            }else{
                if(bean.id==-100){
                    holder.iv_icon?.setImageDrawable(mContext!!.resources.getDrawable(R.drawable.ico_fav_off))
                }
                holder.ll_tag?.background=mContext!!.getDrawable(R.drawable.bg_ffffff_r1a)
                holder.tv_name?.setTextColor(mContext!!.resources.getColor(R.color.color_mind_b3FFFFFF))
            }


            // The listener keeps the position from this bind; setCheckItem's full refresh rebinds
            // the rows, so the listeners are replaced after each selection.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setCheckItem(position)
                    listener?.onProgramTagClick(position)
                }
            })


        }
    }

    /**
     * Clears every tag, then checks the one at position: with A checked and B and C unchecked,
     * setCheckItem(2) leaves only C checked. A position out of range throws from the list index.
     */
    fun setCheckItem(position: Int) {
        for (tag in itemDataList) {
            tag.check = false
        }
        itemDataList[position].check = true
        notifyDataSetChanged()
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramTagViewHolder(mContext!!, parent)
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ProgramTagViewHolder(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, R.layout.adapter_mind_program_tag, parent) {
        val iv_icon: ImageView?
        val tv_name: TextView?
        val ll_tag: LinearLayout?

        init {
            iv_icon = this.itemView?.findViewById(R.id.iv_icon)
            tv_name = this.itemView?.findViewById(R.id.tv_name)
            ll_tag = this.itemView?.findViewById(R.id.ll_tag)

        }


    }

    interface OnItemClickListener {
        fun onProgramTagClick(position: Int)
    }


}
