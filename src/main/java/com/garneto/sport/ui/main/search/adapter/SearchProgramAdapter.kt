/*
 * Binds a list of ProgramBean items into fixed-size portrait cards for a RecyclerView. create
 * inflates a ProgramViewHolder from adapter_mind_program. onBindViewHolder sizes each card from
 * the screen width and fills it from itemDataList: it loads the vertical image, sets the title and
 * subtitle, and shows or hides the premium badge. Taps go to the optional listener with the bound
 * position. getItemViewType returns the position, so every row has its own view type and holders
 * are not shared between positions.
 */
package com.garneto.sport.ui.main.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garneto.sport.R
import com.garneto.sport.ui.base.viewholder.BaseViewHolder
import com.garneto.sport.ui.base.viewholder.RecyclerSimpleAdapter
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.RoundCornerImageView

class SearchProgramAdapter: RecyclerSimpleAdapter<ProgramBean>() {

    /**
     * Optional tap receiver; while it is null, taps on cards do nothing.
     */
    var listener: OnItemClickListener ?= null

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is ProgramViewHolder) {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Width is 42% of the screen and height is width × 100 / 75, a 3:4 portrait card, all
            // in integer maths; a 1080 px screen gives width 453 and height 604.
            layoutParams.height = ScreenUtils.getScreenWidth(mContext) * 42 / 100 * 100 / 75
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) * 42 / 100
            holder.itemView.layoutParams = layoutParams

            var bean: ProgramBean = itemDataList[position]
            if (bean?.vertical_image != null) {
                var url = bean?.vertical_image
                if (!bean?.vertical_image!!.startsWith("https://")) {
                    url = Constant.URL_IMG + bean?.vertical_image
                }
                GlideUtils.loadImg(
                    mContext,
                    url,
                    holder.iv_icon,
                    R.drawable.default_img_5,
                    R.drawable.default_img_5
                )
            }

            // View fields are nullable because findViewById may not find the id, so every write is
            // guarded.
            if (holder.home_subtitle != null) {
                holder.home_subtitle!!.text = bean?.subtitle
            }

            // An empty or null title removes the title view from layout rather than showing blank
            // text.
            if (!TextUtils.isEmpty(bean?.title)) {
                if (holder.home_title != null) {
                    holder.home_title!!.visibility = View.VISIBLE
                }
                if (holder.home_title != null) {
                    holder.home_title!!.text = bean?.title
                }
            } else {
                if (holder.home_title != null) {
                    holder.home_title!!.visibility = View.GONE
                }
            }

            // Only is_lock equal to 0 hides the premium badge; null or any other value shows it.
            if (bean?.is_lock != null && bean?.is_lock == 0) {
                if (holder.ico_premium != null) {
                    holder.ico_premium!!.visibility = View.GONE
                }
            } else {
                if (holder.ico_premium != null) {
                    holder.ico_premium!!.visibility = View.VISIBLE
                }
            }


            // The position is captured at bind time and passed to the listener unchanged.
            holder.itemView.setOnClickListener {
                listener?.onProgramClick(position)
            }

        }
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramViewHolder(mContext, parent)
    }

    /**
     * Returning the position makes each row a distinct view type, so create is called per
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ProgramViewHolder internal constructor(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, R.layout.adapter_mind_program, parent) {

        /**
         * Looked up once when the holder is created; each is null if the layout lacks that id.
         */
        val iv_icon: RoundCornerImageView ?= itemView.findViewById(R.id.iv_icon)
        val home_title: TextView ?= itemView.findViewById(R.id.home_title)
        val home_subtitle: TextView ?= itemView.findViewById(R.id.home_subtitle)
        val ico_premium: ImageView ?= itemView.findViewById(R.id.ico_premium)
    }

    /**
     * Implemented by the screen hosting the list to react to a card tap by its position.
     */
    interface OnItemClickListener {
        fun onProgramClick(position: Int)
    }
}
