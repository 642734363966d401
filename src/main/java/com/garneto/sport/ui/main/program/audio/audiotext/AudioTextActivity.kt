/*
 * Shows the detail pages of one program unit in a pager. initView reads a SessionBean from the
 * "UNITBEAN" extra and a ProgramBean from "PROGRAMBEAN", then hands the unit's detail list and id
 * to a ChapterViwPagerAdapter on the NoScrollViewPager. prevPage and nextPage each move the pager
 * by one page, clamped to the first and last page, and closeTemplate ends the screen.
 */
package com.garneto.sport.ui.main.program.audio.audiotext

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.garneto.sport.R
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.ui.main.program.bean.SessionBean
import com.garneto.sport.ui.weidget.NoScrollViewPager
import com.garneto.sport.util.MSTimeUtil
import kotlin.math.max
import kotlin.math.min

class AudioTextActivity : BaseActivity() {
    private var pid: Int? = null
    private var unitId: Int? = null
    private var jid: Int? = null

    private var firstDate = ""
    private var lastDate = ""

    var adapter: ChapterViwPagerAdapter ?= null

    private var programBean :ProgramBean ?= null


    override fun getContentLayout(): Int {

        return R.layout.activity_audio_text
    }

    override fun initView(savedInstanceState: Bundle?) {

        // firstDate keeps the first value set on this instance, while lastDate is refreshed on
        // every call; both are minute-precision strings in "yyyy-MM-dd HH:mm".
        if (TextUtils.isEmpty(firstDate)) {
            firstDate = MSTimeUtil.convertTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        }
        lastDate = MSTimeUtil.convertTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")

        val unit = intent?.getSerializableExtra("UNITBEAN")
        // A missing extra, or one that is not a SessionBean, skips the whole block, so no adapter
        // is created.
        if (unit is SessionBean) {
            programBean = intent?.getSerializableExtra("PROGRAMBEAN") as ProgramBean?
            unitId = unit.id
            pid = programBean?.id

            // The unit's content and its details list must be non-null here, since the !! throws
            // otherwise.
            val templates = unit.content?.details!!
            adapter = ChapterViwPagerAdapter(supportFragmentManager, templates,unitId!!)
            val viewPager = findViewById<NoScrollViewPager>(R.id.chapter_viewpager)
            viewPager?.adapter = adapter
        }
    }

    fun closeTemplate() {
        finish()
    }

    fun prevPage() {
        val viewPager = findViewById<NoScrollViewPager>(R.id.chapter_viewpager)
        var pos = viewPager?.currentItem ?: 0
        // Clamped at 0: on page 0, max(-1, 0) keeps the pager on page 0.
        findViewById<NoScrollViewPager>(R.id.chapter_viewpager)!!.setCurrentItem(max(pos - 1, 0))
    }

    fun finishTemplate() {

    }

    fun nextPage() {
        val viewPager = findViewById<NoScrollViewPager>(R.id.chapter_viewpager)
        var pos = viewPager?.currentItem ?: 0
        // Clamped at the last page: with 5 pages and current item 4, min(4, 5) keeps the pager on
        // page 4.
        findViewById<NoScrollViewPager>(R.id.chapter_viewpager)!!.setCurrentItem(min(adapter?.count!!-1, pos + 1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
