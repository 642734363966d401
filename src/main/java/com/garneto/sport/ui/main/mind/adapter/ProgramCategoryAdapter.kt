/*
 * Lists program categories, each as a titled row holding a two-column grid of its programs, built
 * with a nested MindProgramAdapter. addAndUpdate merges incoming tags into itemDataList by id, and
 * binding creates a fresh inner adapter for each row. A click inside a grid travels up through the
 * inner listener and is reported with both the category position and the program position.
 */
package com.garneto.sport.ui.main.mind.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garneto.sport.R
import com.garneto.sport.ui.base.viewholder.BaseViewHolder
import com.garneto.sport.ui.base.viewholder.RecyclerSimpleAdapter
import com.garneto.sport.ui.main.mind.bean.ProgramTag
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.util.GridSpacingItemDecoration
import com.garneto.sport.util.ScreenUtils

class ProgramCategoryAdapter : RecyclerSimpleAdapter<ProgramTag>() {


    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    // tags with a known id get their programs replaced, others are appended
    override fun addAndUpdate(updateData: List<ProgramTag>?) {
        // Trace: with 3 rows and an update holding one known id and one new id, position drops to
        // 2 and the list grows to 4, so the range would be (2, 2); since 2 < 3 a full refresh
        // runs. With two new ids, position stays 3 and rows 3 and 4 are announced as inserted.
        val oldSize = itemDataList.size
        var position = oldSize
        if (updateData != null) {
            if (updateData.size > 0) {
                for (tag in updateData) {
                    // Each incoming tag updates the row with its id, or is appended once.
                    val row = itemDataList.firstOrNull { it.id == tag.id }
                    if (row != null) {
                        // A matched tag must carry programs, as !! throws on null; two incoming
                        // tags sharing a new id append the first and then overwrite its programs
                        // with the second's.
                        row.programs = tag.programs!!
                        position--
                    } else {
                        itemDataList.add(tag)
                    }
                }
                val itemCount = itemDataList.size - position
                // A full refresh covers a list that started empty and rows changed in place.
                if (position == 0 || position < oldSize) {
                    notifyDataSetChanged()
                } else {
                    notifyItemRangeInserted(position, itemCount)
                }
            }


        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is RecommendViewHolder) {


            val bean = itemDataList[position]


            // The icon is hidden for every category row.
            holder.iv_icon?.visibility = View.GONE

            holder.tv_name?.text = bean.name
            if (!TextUtils.isEmpty(bean.name)) {
                holder.tv_name?.visibility = View.VISIBLE
                holder.tv_name?.text = bean.name
            } else {
                holder.tv_name?.visibility = View.GONE
            }



            var programs: List<ProgramBean>? = bean.programs

            // Null or empty programs leave the nested grid as it is.
            if (programs != null) {
                if (programs.size > 0) {
                    // The decoration is added only while the grid has no adapter yet, so rebinding
                    // the same holder does not stack spacing; 10dp is converted to pixels for the
                    // two columns.
                    if (holder.home_program?.adapter == null) {
                        val spanSize: Int = ScreenUtils.dp2px(mContext!!, 10f)
                        holder.home_program?.addItemDecoration(
                            GridSpacingItemDecoration(
                                2,
                                spanSize,
                                false
                            )
                        )
                    }
                    // The layout manager and the inner adapter are replaced on every bind, so the
                    // grid shows only this row's programs.
                    holder.home_program?.layoutManager =
                        GridLayoutManager(mContext!!, 2)
                    val mindCatProgramAdapter = MindProgramAdapter()

                    mindCatProgramAdapter.listener =
                        object : MindProgramAdapter.OnItemClickListener {
                            // Combines the outer row position captured at bind with the inner
                            // program position.
                            override fun onProgramClick(programPosition: Int) {
                                listener?.onProgramClick(position, programPosition)
                            }
                        }
                    holder.home_program?.adapter = mindCatProgramAdapter
                    mindCatProgramAdapter.addAndUpdate(programs.toMutableList())
                }
            }


        }
    }

    override fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecommendViewHolder(mContext!!, parent)
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    class RecommendViewHolder(context: Context, parent: ViewGroup) :
        BaseViewHolder(context, R.layout.adapter_program_category, parent) {
        val home_program: RecyclerView?
        val iv_icon: ImageView?
        val tv_name: TextView?


        init {
            iv_icon = this.itemView?.findViewById(R.id.iv_icon)
            tv_name = this.itemView?.findViewById(R.id.tv_name)
            home_program = this.itemView?.findViewById(R.id.home_program)

        }


    }


    interface OnItemClickListener {
        fun onProgramClick(first: Int, second: Int)
    }


}
