/*
 * Binds a list of HomeRecommendBean items to rows of the adapter_home_second layout in a
 * RecyclerView. create builds a RecommendViewHolder that looks up the row's views once.
 * onBindViewHolder then fills them from the item at that position: image, background tint, title,
 * optional subtitle, lock icon and progress percentage. The list and context come from the
 * RecyclerSimpleAdapter base as itemDataList and mContext. Row clicks go to the public listener
 * field, which is read when the click happens.
 */
package com.garneto.sport.ui.main.home.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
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
import com.garneto.sport.ui.main.home.bean.HomeRecommendBean
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.view.RoundCornerImageView

class HomeRecommendAdapter : RecyclerSimpleAdapter<HomeRecommendBean>() {
    var listener: OnItemClickListener? = null
    /**
     * viewType is ignored here, so every row of every type is the same RecommendViewHolder.
     */
    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecommendViewHolder(mContext, parent)
    }

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class RecommendViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder(
        context,
        R.layout.adapter_home_second,
        parent
    ) {
        /**
         * Only the logo is non-null, so the layout must contain it or building the holder throws;
         * the other views are nullable and skipped through ?. when absent.
         */
        val logoIv: RoundCornerImageView = itemView.findViewById(R.id.home_journey_logo)
        val titleTv: TextView? = itemView.findViewById(R.id.home_journey_title)
        val subTitleTv: TextView? = itemView.findViewById(R.id.home_journey_subtitle)
        val contentLayout: LinearLayout? = itemView.findViewById(R.id.home_journey_content)
        val img_lock: ImageView? = itemView.findViewById(R.id.img_lock)
        val tvProgress: TextView? = itemView.findViewById(R.id.tv_progress)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Holders of any other class are left unbound.
        if (holder is RecommendViewHolder) {
            val recommend = itemDataList[position]
            // A null image starts no load, so the logo keeps whatever it showed before.
            if (null != recommend.recommend_image) {
                var imageUrl = recommend.recommend_image
                if (!imageUrl!!.startsWith(("https://"))) {
                    imageUrl = Constant.URL_IMG + imageUrl
                }

                GlideUtils.loadImg(
                    mContext!!,
                    imageUrl,
                    holder.logoIv,
                    R.drawable.default_img_5,
                    R.drawable.default_img_5
                )
            }


            // A missing recommend_color, or one that is not a colour string such as "#RRGGBB",
            // leaves the layout's own background.
            if (!TextUtils.isEmpty(recommend.recommend_color)) try {
                holder.contentLayout?.setBackgroundTintList(
                    ColorStateList.valueOf(
                        Color.parseColor(
                            recommend.recommend_color
                        )
                    )
                )
            } catch (e: IllegalArgumentException) {
            }

            holder.titleTv?.setText(recommend.title)
            if (!TextUtils.isEmpty(recommend.subtitle)) {
                holder.subTitleTv?.visibility = View.VISIBLE
                holder.subTitleTv?.setText(recommend.subtitle)
            } else {
                holder.subTitleTv?.visibility = View.GONE
            }

            // Only 0 hides the lock; any other value shows it.
            if (recommend.is_lock == 0) {
                holder.img_lock?.visibility = View.GONE
            } else {
                holder.img_lock?.visibility = View.VISIBLE
            }

            // The fraction is scaled and truncated: 0.456 gives 45.6, then 45, shown as "45%".
            var per = recommend.learning_process?.times(100)?.toInt()
            // A null learning_process counts as 0; values under 0.01 give 0 and hide the text.
            if ((per ?: 0) > 0) {
                holder.tvProgress?.visibility = View.VISIBLE
                holder.tvProgress?.text = per.toString() + "%"
            } else {
                holder.tvProgress?.visibility = View.GONE
            }

            holder.itemView.setOnClickListener(
                View.OnClickListener {
                    // The listener is looked up at click time, while position is the one captured
                    // at bind time.
                    listener?.onRecommendClick(recommend, position)
                })

        }
    }

    interface OnItemClickListener {
        fun onRecommendClick(journey: HomeRecommendBean?, position: Int)
    }
}
