/*
 * Shows a swipeable sequence of pages built from a serialized session detail passed in the
 * launching intent, one fragment per list item, with a progress bar that follows the current page.
 * initView looks up the views, builds the fragment list, hands it to the pager adapter, then sets
 * the starting progress and a page listener that updates it. A tip overlay is hidden when the
 * shared MSApplication.videoTip flag is set, and dismissing the overlay sets that flag.
 */
package com.garneto.sport.ui.main.program.audio

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.program.audio.audiotext.HeavtTextAudioFragment
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean
import com.garneto.sport.view.font.MediumTextView

class HeavyTextAudioDetailsActivity : BaseActivity(), View.OnClickListener {
    var iv_right: ImageView? = null
    var iv_back: ImageView? = null
    // Renamed getter avoids clashing with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title: String? = null
    var content: String? = null

    var viewpager: ViewPager? = null

    /**
     * Filled once in initView. Its size is the divisor for every progress value, so it must be
     * populated before the page listener can fire.
     */
    var fragmentList = ArrayList<Fragment>()

    var adapter: FragmentVPAdapter? = null
    var rl_bg: RelativeLayout? = null
    var rltip: RelativeLayout? = null
    var question_pb: ProgressBar?=null


    override fun getContentLayout(): Int {
        return R.layout.activity_audio_heavy_text_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_right = findViewById(R.id.iv_right)
        iv_back = findViewById(R.id.iv_back)
        viewpager = findViewById(R.id.viewpager)
        rl_bg = findViewById(R.id.rl_bg)
        question_pb = findViewById(R.id.question_pb)
        // The background drawable comes from the app-wide MSApplication.mainAllColor resource id.
        rl_bg?.setBackground(getDrawable(MSApplication.mainAllColor))
        rltip = findViewById(R.id.rl_tip)
        findViewById<MediumTextView>(R.id.tv_got)?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        iv_right?.setOnClickListener(this)
        // The flag lives on MSApplication, so any screen that reads videoTip sees the same
        // dismissal.
        if (MSApplication.videoTip) {
            rltip?.visibility = View.GONE
        } else {

            rltip?.visibility = View.VISIBLE
        }
        var obj: Any?=null
        if (intent!=null) {
            obj = intent.getSerializableExtra("Details");
        }

        // If the extra is missing or is another type, no fragments are made and the pager shows
        // nothing.
        if (obj is SeesionDetailBean) {
            val sessionsBean = obj
            // Each list item becomes its own fragment, which receives that item under the
            // "SeesionDetailBean" argument key.
            for (i in 0 until sessionsBean.list?.size!!) {
                val fragment = HeavtTextAudioFragment()
                val bundle = Bundle()
                bundle.putSerializable("SeesionDetailBean", sessionsBean.list?.get(i))
                fragment.arguments = bundle
                fragmentList.add(fragment)
            }

        }

        adapter = FragmentVPAdapter(supportFragmentManager)
        adapter?.setFragments(fragmentList)
        viewpager?.adapter = adapter
        // Shows the first page as done, e.g. 4 pages gives 25; with no pages the bar stays empty.
        if (fragmentList.size > 0) question_pb?.setProgress(100/fragmentList.size)


        viewpager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Progress is the share of pages reached. For example, with 3 pages the second
                // page (position 1) gives 2*100/3 = 66, and the last page reports 100.
                if (position + 1 == fragmentList.size) {
                    question_pb?.setProgress(100)
                } else {
                    question_pb?.setProgress((position + 1) * 100 / fragmentList.size)
                }
            }

        })

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            // Both the back and right icons close the screen.
            R.id.iv_right -> {
                finish()
            }
            R.id.tv_got -> {
                rltip?.visibility = View.GONE
                // Recording the dismissal on MSApplication keeps the tip hidden the next time
                // initView checks the flag.
                MSApplication.videoTip = true
            }
        }
    }


}
