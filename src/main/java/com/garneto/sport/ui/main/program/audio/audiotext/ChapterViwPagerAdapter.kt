/*
 * Pages a list of SeesionDetailBean objects as ChapterTemplateFragment instances, giving each its
 * index, the list size and the shared session id. By default only the visible page is resumed.
 */
package com.garneto.sport.ui.main.program.audio.audiotext

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.garneto.sport.ui.main.program.bean.SeesionDetailBean

class ChapterViwPagerAdapter(fm: FragmentManager, private val data: List<SeesionDetailBean>, private val sessionId: Int, behavior: Int = FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) : FragmentStatePagerAdapter(fm, behavior) {

    // 模板内容数据
    var datas: List<SeesionDetailBean>? = null


    override fun getItem(position: Int): ChapterTemplateFragment {
        // datas stays null until the first page is created.
        datas = data
        return ChapterTemplateFragment.newInstance(data[position], position, count, sessionId)
    }

    override fun getCount(): Int {
        return data.size
    }
}
