package com.garneto.sport.ui.main.program.audio

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages a given list of fragments; only the page in front is resumed.
 */
class FragmentVPAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Empty until setFragments, so the pager shows no page before then.
     */
    private var fragmentList: List<Fragment> = emptyList()

    fun setFragments(fragments: List<Fragment>) {
        fragmentList = fragments
        notifyDataSetChanged()
    }

    /**
     * position is always below getCount(), so it stays inside the list.
     */
    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size
}
