/*
 * Lays out ProgramBean items as portrait cards whose size is computed from the screen width, each
 * with a vertical image, a title, a subtitle and a premium badge. Data is read from the base
 * adapter's itemDataList, and views are inflated with mContext. create makes the holder and
 * onBindViewHolder sizes and fills it. Taps go to the listener field by position, so nothing
 * happens until the host assigns it.
 */
package com.garneto.sport.ui.main.mind.adapter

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

class MoveProgramAdapter : RecyclerSimpleAdapter<ProgramBean>() {

    class ProgramViewHolder(
        context: Context,
        parent: ViewGroup
    ) : BaseViewHolder(
        context,
        R.layout.adapter_mind_program,
        parent
    ) {
        /**
         * Declared non-null while the other views are nullable, so the layout is expected to
         * contain iv_icon.
         */
        val iv_icon: RoundCornerImageView = itemView.findViewById(R.id.iv_icon)
        val home_title: TextView? = itemView.findViewById(R.id.home_title)
        val home_subtitle: TextView? = itemView.findViewById(R.id.home_subtitle)
        val ico_premium: ImageView? = itemView.findViewById(R.id.ico_premium)
    }
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ProgramViewHolder) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // 42% of the screen width, with a 3:4 width-to-height ratio
            layoutParams.height = ((ScreenUtils.getScreenWidth(mContext) * 42 / 100) * 100) / 75
            // Both values use integer division: a 720 px screen gives a width of 720*42/100 = 302
            // and a height of 302*100/75 = 402.
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) * 42 / 100
            holder.itemView.layoutParams = layoutParams

            val bean = itemDataList[position]
            val image = bean.vertical_image
            if (image != null) {
                var path = image
                if (!path.startsWith("https://")) {
                    path = Constant.URL_IMG + path
                }
                GlideUtils.loadImg(mContext, path, holder.iv_icon, R.drawable.default_img_5,R.drawable.default_img_5)
            }
            holder.home_subtitle?.setText(bean.subtitle)
            if (!TextUtils.isEmpty(bean.title)) {
                holder.home_title?.visibility = View.VISIBLE
                holder.home_title?.setText(bean.title)
            } else {
                holder.home_title?.visibility = View.GONE
            }
            // The badge is hidden only when is_lock equals 0, and any non-zero value makes it
            // visible.
            if (bean.is_lock == 0) {
                holder.ico_premium?.visibility = View.GONE
            } else {
                holder.ico_premium?.visibility = View.VISIBLE
            }
            holder.itemView.setOnClickListener {
                // Reports the position captured when this row was bound.
                if (itemDataList.size > 0) {
                    listener?.onProgramClick(position)
                }
            }

        }
    }

    /**
     * One view type per position keeps each holder tied to a single row in RecyclerView's
     * recycling.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramViewHolder(
            mContext!!,
            parent
        )
    }

    interface OnItemClickListener {
        fun onProgramClick(position: Int)
    }
}
