/*
 * Adapter for the horizontal list of program cards nested inside each home row. Every bind sizes
 * the card from the screen width and loads the vertical image, turning relative paths into full
 * URLs. It then shows the session count through the classes string, shows the title only when it
 * is non-empty, and shows a lock icon for locked programs. Taps report only the card's index to
 * the listener, which HomeProgramFirstAdapter pairs with its row index.
 */
package com.garneto.sport.ui.main.home.adapter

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
import com.garneto.sport.ui.main.home.bean.Program
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.RoundCornerImageView

class HomeProgramSecondAdapter() : RecyclerSimpleAdapter<Program>() {

    override fun getItemCount(): Int {
        return itemDataList.size
    }
    var listener:OnItemClickListener?=null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is RecommendViewHolder) {
            // Card is 47% of the screen width with a 3:4 aspect ratio
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            // With a screen width of 1080 the width is 1080*47/100 = 507, and the height is
            // 507*100/75 = 676, both using integer division.
            layoutParams.height =  ScreenUtils.getScreenWidth(mContext) *47/100 * 100/75
            layoutParams.width =  ScreenUtils.getScreenWidth(mContext) *47/100
            holder.itemView.layoutParams = layoutParams
            var data = itemDataList[position]
            // A null vertical_image makes no load call, so neither the image nor the placeholder
            // is set.
            data.vertical_image?.let {
                var icon = it
                if (!icon.startsWith("https://")){
                    icon = Constant.URL_IMG+icon
                }
                GlideUtils.loadImg(mContext, icon, holder.iv_icon, R.drawable.default_img_5, R.drawable.default_img_5)
            }
            // session_count is passed to the format in R.string.classes to build the subtitle.
            holder.home_subtitle?.text = String.format(mContext.getString(R.string.classes), data.session_count)

            if(!TextUtils.isEmpty(data.title)) {
                holder.home_title?.visibility = View.VISIBLE
                holder.home_title?.text = data.title
            }else{
                holder.home_title?.visibility =View.GONE
            }
            // Only is_lock == 0 means unlocked, and any other value shows the lock icon.
            if(data.is_lock==0){
                holder.img_lock?.visibility =View.GONE
            }else{
                holder.img_lock?.visibility =View.VISIBLE
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // position is the index at bind time, and it is reported whether or not the
                    // program is locked.
                    listener?.onProgramClick(position)
                }
            })
        }
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecommendViewHolder(
            mContext,
            parent
        )
    }

    /**
     * A distinct view type per index keeps holders tied to their own position, as in the outer
     * adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class RecommendViewHolder(context: Context, parent: ViewGroup): BaseViewHolder(context, R.layout.adapter_home_third, parent) {

        val iv_icon = itemView.findViewById<RoundCornerImageView>(R.id.iv_icon)
        val home_title = itemView.findViewById<TextView>(R.id.home_title)
        val home_subtitle = itemView.findViewById<TextView>(R.id.home_subtitle)
        val img_lock = itemView.findViewById<ImageView>(R.id.img_lock)
    }

    /**
     * The listener receives only the card index within this list, not the row it belongs to.
     */
    interface OnItemClickListener{
        fun onProgramClick(position: Int)
    }
}
