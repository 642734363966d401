/*
 * Shows a list of SessionBean rows in a RecyclerView, with an optional header view before them and
 * an optional footer view after them. getItemCount adds one slot for each extra view that is set,
 * and getItemViewType marks position 0 as the header and the last position as the footer.
 * onCreateViewHolder either inflates the session row layout or wraps the stored header or footer
 * view as it is. onBindViewHolder fills only normal rows and shifts the position back by one when
 * a header is present. The setters issue no notify call, so a new header or footer shows up only
 * on the next refresh of the list.
 */
package com.garneto.sport.ui.main.program.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garneto.sport.R
import com.garneto.sport.ui.main.program.bean.SessionBean
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.TimeUtils

/**
 * datas may be null, which gives an empty list; mContext is used to load images and to read the
 * screen width.
 */
class ProgramDetailAdapter(// 显示的数据
    var datas: List<SessionBean>?, var mContext: Context
) : RecyclerView.Adapter<ProgramDetailAdapter.ViewHolder>() {


    /**
     * Tells whether a position holds the first data row: position 1 when a header takes position
     * 0, otherwise position 0.
     */
    fun isFirstItem(position: Int): Boolean {
        return if (mHeaderView != null && position == 1) {
            true
        } else mHeaderView == null && position == 0

    }
    // 头部View
    private var mHeaderView: View? = null
    /**
     * Footer view, placed at the last position when it is set.
     */
    private var mFooterView: View? = null

    /**
     * Only stores the view; counts and types read it on the next layout pass.
     */
    fun setmHeaderView(mHeaderView: View) {
        this.mHeaderView = mHeaderView
    }

    fun setmFooterView(mFooterView: View) {
        this.mFooterView = mFooterView
    }

    /**
     * Example: with a header, a footer and 3 items, the count is 5, so position 0 is the header, 4
     * is the footer and 1 to 3 are normal. With only a footer, position 0 falls through to normal.
     */
    override fun getItemViewType(position: Int): Int {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL
        }
        if (position == 0) {
            // 第一个item应该加载Header
            return if (mHeaderView != null) TYPE_HEADER else TYPE_NORMAL
        }
        return if (position == itemCount - 1) {
            // 最后一个,应该加载Footer
            if (mFooterView != null) TYPE_FOOTER else TYPE_NORMAL
        } else TYPE_NORMAL
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        view = if (viewType == TYPE_NORMAL) {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.adapter_program_sesson, viewGroup, false)
        } else if (viewType == TYPE_HEADER) {
            // The stored view itself becomes the holder's item view; nothing is inflated for the
            // header or footer.
            mHeaderView!!
        } else if (viewType == TYPE_FOOTER) {
            mFooterView!!
        } else {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.adapter_program_sesson, viewGroup, false)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            val bean: SessionBean
            // The header takes position 0, so data index = position - 1. For example, position 1
            // maps to datas[0].
            if (mHeaderView != null) {
                bean = datas!![position - 1]
            } else {
                bean = datas!![position]
            }
            val image = bean.image
            if (image != null) {
                // Full https addresses are used as they are; any other value is treated as a path
                // and prefixed with Constant.URL_IMG.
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
            // The row is 73% of the screen width in integer maths. For example, a width of 1080
            // gives 1080*73/100 = 788.
            ll_params.width = ScreenUtils.getScreenWidth(mContext) * 73 / 100
            holder.ll_session?.layoutParams = ll_params


            val iv_banner_params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            iv_banner_params.width = ScreenUtils.getScreenWidth(mContext) * 73 / 100
            // The banner keeps a 5:3 shape at the same width. For example, 788*3/5 = 2364/5 = 472.
            iv_banner_params.height = ScreenUtils.getScreenWidth(mContext) * 73 / 100 * 3 / 5
            holder.iv_banner?.layoutParams = iv_banner_params
            holder.tv_subtitle?.text = bean.description
            // length holds whole seconds as text and is turned into milliseconds, so "90" becomes
            // 90000. A null length throws at !!, and non-numeric text throws
            // NumberFormatException.
            holder.tv_time?.text =
                TimeUtils.durationToString(Integer.parseInt(bean.length!!) * 1000)


            holder.itemView.setOnClickListener {

            }
        }

    }

    /**
     * A null datas gives 0 even when a header or footer is set. Otherwise each view that is set
     * adds one, so 5 items with both views give 7.
     */
    override fun getItemCount(): Int {
        return if (mHeaderView == null && mFooterView == null) {
            if (datas == null) 0 else datas!!.size
        } else if (mHeaderView == null && mFooterView != null) {
            if (datas == null) 0 else datas!!.size + 1
        } else if (mHeaderView != null && mFooterView == null) {
            if (datas == null) 0 else datas!!.size + 1
        } else {
            if (datas == null) 0 else datas!!.size + 2
        }
    }

    val isHasHeader: Boolean
        get() = mHeaderView != null

    /**
     * The fields are nullable because header and footer views may not contain these ids, and
     * findViewById then returns null.
     */
    inner class ViewHolder// 标题，封面图，对应课程时长,背景图，
    (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ll_session: LinearLayout? = itemView.findViewById(R.id.ll_session)
        val iv_banner: ImageView? = itemView.findViewById(R.id.iv_banner)
        val tv_time: TextView? = itemView.findViewById(R.id.tv_time)
        val tv_title: TextView? = itemView.findViewById(R.id.tv_title)
        val tv_subtitle: TextView? = itemView.findViewById(R.id.tv_subtitle)
    }

    /**
     * View type ids that getItemViewType returns and onCreateViewHolder switches on.
     */
    companion object {
        val TYPE_HEADER = 0
        var TYPE_FOOTER = 1
            private set
        var TYPE_NORMAL = 2
            private set
    }


}
