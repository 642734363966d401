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

class SkillProgramAdapter : RecyclerSimpleAdapter<ProgramBean>() {

    var listener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        return itemDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ProgramViewHolder) {

            val layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                )
            // 42% of the screen width, 3:4 portrait
            val itemWidth: Int = ScreenUtils.getScreenWidth(mContext!!) * 42 / 100
            // Integer math runs left to right: on a 1080px wide screen the width is 1080*42/100 =
            // 453 and the height 453*100/75 = 604.
            val itemHeight: Int = ScreenUtils.getScreenWidth(mContext!!) * 42 / 100 * 100 / 75

            layoutParams.height = itemHeight
            layoutParams.width = itemWidth
            // These params replace whatever the inflated layout set, so every card gets the same
            // computed size.
            holder.itemView.layoutParams = layoutParams

            var programBean: ProgramBean = itemDataList[position]


            var img = programBean?.vertical_image
            // A null vertical_image skips loading entirely; otherwise the same default drawable is
            // passed twice to the loader.
            if (img != null) {
                if (!img.startsWith("https://")) img = Constant.URL_IMG + img
                GlideUtils.loadImg(
                    mContext!!,
                    img,
                    holder.iv_icon,
                    R.drawable.default_img_5,
                    R.drawable.default_img_5
                )
            }

            holder.home_subtitle?.text = programBean.subtitle
            // An empty or null title hides home_title, while the subtitle is set unconditionally.
            if (!TextUtils.isEmpty(programBean.title)) {
                holder.home_title?.visibility = View.VISIBLE
                holder.home_title?.text = programBean.title
            } else {
                holder.home_title?.visibility = View.GONE
            }

            // Any non-zero is_lock shows the premium badge; only 0 hides it.
            if (programBean.is_lock != 0) {
                holder.ico_premium?.visibility = View.VISIBLE
            } else {
                holder.ico_premium?.visibility = View.GONE
            }


            // The position comes from this bind, and the size check only stops the callback when
            // the list has been emptied.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (itemDataList.size > 0) {
                        listener?.onProgramClick(position)
                    }
                }
            })


        }
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramViewHolder(mContext!!, parent)
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Inflates adapter_mind_program and looks its views up once, at construction.
     */
    class ProgramViewHolder(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, R.layout.adapter_mind_program, parent) {

        val iv_icon: RoundCornerImageView?
        val home_title: TextView?
        val home_subtitle: TextView?
        val ico_premium: ImageView?


        init {
            iv_icon = this.itemView.findViewById(R.id.iv_icon)
            home_title = this.itemView.findViewById(R.id.home_title)
            home_subtitle = this.itemView.findViewById(R.id.home_subtitle)
            ico_premium = this.itemView.findViewById(R.id.ico_premium)
        }


    }

    interface OnItemClickListener {
        fun onProgramClick(position: Int)
    }
}
