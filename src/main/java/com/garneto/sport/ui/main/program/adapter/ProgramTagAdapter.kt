/*
 * Shows SessionBeanTag items as selectable tags, of which one at a time is marked as checked. The
 * background and text color of each tag come from its check flag. Tapping a tag runs setCheckItem,
 * which clears every flag, sets the tapped one and redraws the whole list. Only after that is the
 * optional listener told the position.
 */
package com.garneto.sport.ui.main.program.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.base.viewholder.BaseViewHolder
import com.garneto.sport.ui.base.viewholder.RecyclerSimpleAdapter
import com.garneto.sport.ui.main.program.bean.SessionBeanTag

class ProgramTagAdapter : RecyclerSimpleAdapter<SessionBeanTag>() {
    var listener: OnItemClickListener? = null
    /**
     * Each position gets its own view type, so holders are not reused across positions.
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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (holder) {
            is ProgramTagViewHolder -> {
                val tag = itemDataList[position]
                holder.tv_name?.text = tag.name
                // The icon is always hidden in this list.
                holder.iv_icon?.visibility = View.GONE
                // check must be non-null; a null flag throws at !!. A selected tag gets the
                // MSApplication.mainSelectBg drawable and white text, the others mainAllColor and
                // color_mind_b3FFFFFF.
                if (tag.check!!) {
                    holder.ll_tag?.background =
                        mContext.getDrawable(MSApplication.mainSelectBg)
                    holder.tv_name?.setTextColor(mContext.resources.getColor(R.color.colorWhite))
                } else {
                    holder.ll_tag?.background =
                        mContext.getDrawable(MSApplication.mainAllColor)
                    holder.tv_name?.setTextColor(mContext.resources.getColor(R.color.color_mind_b3FFFFFF))
                }
                // Selection is updated before the listener runs, so the listener sees the new
                // check state.
                holder.itemView.setOnClickListener {
                    // 选中点击的项
                    setCheckItem(position)
                    if (listener != null) {
                        listener!!.onProgramTagClick(position)
                    }
                }
            }
        }
    }

    /**
     * Makes the given position the single checked tag. notifyDataSetChanged rebinds every row so
     * that the old selection loses its highlight. An index outside itemDataList throws.
     */
    fun setCheckItem(position: Int) {
        itemDataList.forEach {
            it.check = false
        }
        itemDataList[position]!!.check = true
        notifyDataSetChanged()
    }

    class ProgramTagViewHolder(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, R.layout.adapter_mind_program_tag, parent) {
        val iv_icon: ImageView? = itemView.findViewById(R.id.iv_icon)
        val tv_name: TextView? = itemView.findViewById(R.id.tv_name)
        val ll_tag: LinearLayout? = itemView.findViewById(R.id.ll_tag)
    }

    /**
     * Callback for tag taps, called after the selection has been updated.
     */
    interface OnItemClickListener {
        fun onProgramTagClick(position: Int)
    }
}
