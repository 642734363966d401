/*
 * Binds ProgramTag items into wide banner rows for a RecyclerView, each with a background image
 * and a coloured name label. create inflates a RecommendViewHolder from adapter_search.
 * onBindViewHolder sizes the row from the screen width, loads the background, positions and
 * colours the title, and forwards taps to the optional listener with the bound position. As in the
 * program adapter, getItemViewType returns the position, so each row has its own view type.
 */
package com.garneto.sport.ui.main.search.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garneto.sport.R
import com.garneto.sport.ui.base.viewholder.BaseViewHolder
import com.garneto.sport.ui.base.viewholder.RecyclerSimpleAdapter
import com.garneto.sport.ui.main.mind.bean.ProgramTag
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.RoundCornerImageView

class SearchTagAdapter: RecyclerSimpleAdapter<ProgramTag>() {

    /**
     * Optional tap receiver; when null, taps are ignored.
     */
    var listener: OnItemClickListener ?= null

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is RecommendViewHolder) {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Width is 86% of the screen and height a quarter of that, in integer maths; a 1080 px
            // screen gives 928 by 232.
            layoutParams.height = ScreenUtils.getScreenWidth(mContext) * 86 / 100 / 4
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) * 86 / 100
            holder.itemView.layoutParams = layoutParams

            var bean: ProgramTag = itemDataList[position]

            var url : String?
            if (bean?.background != null) {
                url = bean?.background
                if (!bean?.background!!.startsWith("https://")) {
                    url = Constant.URL_IMG + bean?.background
                }
                GlideUtils.loadImg(
                    mContext,
                    url,
                    holder.search_logo,
                    R.drawable.default_img_4,
                    R.drawable.default_img_4
                )
            }

            // The title is laid out with wrap-content size, vertically centred, and starts half
            // the screen width from the left (540 px on a 1080 px screen), with a 15 dp right
            // margin.
            val layoutTextParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutTextParams.leftMargin = ScreenUtils.getScreenWidth(mContext) / 2
            layoutTextParams.rightMargin = ScreenUtils.dp2px(mContext, 15f)
            layoutTextParams.addRule(RelativeLayout.RIGHT_OF)
            layoutTextParams.addRule(RelativeLayout.CENTER_VERTICAL)

            // Layout params are replaced on every bind, so any margins from the XML layout are
            // overwritten.
            if (holder.search_title != null) {
                holder.search_title!!.layoutParams = layoutTextParams
            }

            if (holder.search_title != null && !TextUtils.isEmpty(bean?.font_color)) {
                // A missing font_color, or one that is not a colour string such as "#RRGGBB",
                // leaves the title's own colour.
                try {
                    holder.search_title!!.setTextColor(ColorStateList.valueOf(Color.parseColor(bean?.font_color)))
                } catch (e: IllegalArgumentException) {
                }
            }

            // A null or empty name hides the title; otherwise it is made visible and filled.
            if (!TextUtils.isEmpty(bean?.name)) {
                if (holder.search_title != null) {
                    holder.search_title!!.visibility = View.VISIBLE
                }
                if (holder.search_title != null) {
                    holder.search_title!!.text = bean?.name
                }
            } else {
                if (holder.search_title != null) {
                    holder.search_title!!.visibility = View.GONE
                }
            }


            // The listener receives the position captured when this row was bound.
            holder.itemView.setOnClickListener {
                listener?.onProgramClick(position)
            }

        }
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecommendViewHolder(mContext, parent)
    }

    /**
     * Each position gets its own view type, so create runs once per position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class RecommendViewHolder internal constructor(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, R.layout.adapter_search, parent) {

        /**
         * Views looked up once per holder; each is null if the layout lacks the id, which is why
         * every use is guarded.
         */
        val search_logo: RoundCornerImageView ?= itemView.findViewById(R.id.search_logo)
        val search_title: TextView ?= itemView.findViewById(R.id.search_title)
        val rl_search: RelativeLayout ?= itemView.findViewById(R.id.rl_search)
    }

    /**
     * Implemented by the hosting screen to handle a tag row tap by position.
     */
    interface OnItemClickListener {
        fun onProgramClick(position: Int)
    }
}
