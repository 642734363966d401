/*
 * Shows SessionBean items as session cards built on RecyclerSimpleAdapter, which supplies
 * itemDataList and mContext. create inflates adapter_program_sesson through
 * ProgramSessionViewHolder. onBindViewHolder loads the cover image, sets the title, description
 * and duration, and sizes the card from the screen width. A tap on a card reports its position to
 * the optional listener.
 */
package com.garneto.sport.ui.main.program.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garneto.sport.R
import com.garneto.sport.ui.base.viewholder.BaseViewHolder
import com.garneto.sport.ui.base.viewholder.RecyclerSimpleAdapter
import com.garneto.sport.ui.main.program.bean.SessionBean
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.TimeUtils

class ProgramSessionAdapter : RecyclerSimpleAdapter<SessionBean>() {
    var listener: OnItemClickListener? = null
    /**
     * Returning the position makes each row its own view type, so holders are not shared between
     * positions; create ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramSessionViewHolder(mContext, parent)
    }

    /**
     * The super call runs first so that whatever RecyclerSimpleAdapter does on bind happens before
     * the fields are filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (holder) {
            is ProgramSessionViewHolder -> {
                // 标题，封面图，对应课程时长,背景图，
                val bean = itemDataList[position]
                val image = bean.image
                if (image != null) {
                    // Full https addresses are kept; any other value is prefixed with
                    // Constant.URL_IMG.
                    val url = if (image.startsWith("https://")) {
                        image
                    } else {
                        Constant.URL_IMG + image
                    }

                    GlideUtils.loadImg(
                        mContext,
                        url,
                        holder.iv_banner,
                        R.drawable.default_img_5,
                        R.drawable.default_img_5
                    )
                }
                holder.tv_title?.text = bean.name

                val ll_params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                ll_params.width = ScreenUtils.getScreenWidth(mContext) * 73 / 100
                holder.ll_session?.layoutParams = ll_params


                val iv_banner_params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                // Width is 73% of the screen and height is 3/5 of that. For example, 1080 gives
                // 788 by 472, and the banner is centred in its RelativeLayout parent.
                iv_banner_params.width = ScreenUtils.getScreenWidth(mContext) * 73 / 100
                iv_banner_params.height = ScreenUtils.getScreenWidth(mContext) * 73 / 100 * 3 / 5
                iv_banner_params.addRule(RelativeLayout.CENTER_IN_PARENT)
                holder.iv_banner?.layoutParams = iv_banner_params
                holder.tv_subtitle?.text = bean.description
                // length is whole seconds as text, so "120" becomes 120000 ms. A null length or
                // non-numeric text throws.
                holder.tv_time?.text =
                    TimeUtils.durationToString(bean.length!!.toInt() * 1000)


                // The lambda captures the position given at bind time, so it is correct only while
                // the list has not shifted since the last bind.
                holder.itemView.setOnClickListener {
                    if (listener != null) {
                        listener!!.onSessionClick(position)
                    }
                }
            }
        }
    }

    class ProgramSessionViewHolder(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, R.layout.adapter_program_sesson, parent) {
        // 标题，封面图，对应课程时长,背景图，
        val ll_session: LinearLayout? = itemView.findViewById(R.id.ll_session)
        val iv_banner: ImageView? = itemView.findViewById(R.id.iv_banner)
        val tv_time: TextView? = itemView.findViewById(R.id.tv_time)
        val tv_title: TextView? = itemView.findViewById(R.id.tv_title)
        val tv_subtitle: TextView? = itemView.findViewById(R.id.tv_subtitle)
    }

    /**
     * Callback for card taps; it receives the adapter position of the tapped session.
     */
    interface OnItemClickListener {
        fun onSessionClick(position: Int)
    }
}
