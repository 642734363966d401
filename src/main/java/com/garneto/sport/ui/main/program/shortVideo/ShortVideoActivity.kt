/*
 * Shows one session's short videos in a horizontal pager, one looping video per page, with a
 * sliding indicator line, a one-based counter, each item's name and subtitle, and the session's
 * HTML description. The session comes in the intent as a serialized extra. initView binds the
 * views, sizes the pager, installs BannerViewAdapter and links page changes to the indicator and
 * text. Each page the adapter builds creates a new player and releases the one held before it, so
 * videoView always points at the newest player. Learning time runs on a timer kept by the
 * application object: playback starts it, and completion, pause, back, onPause and onDestroy stop
 * it and report it, guarded by timeFlag.
 */
package com.garneto.sport.ui.main.program.shortVideo

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.dueeeke.videoplayer.player.VideoView
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean
import com.garneto.sport.ui.main.program.bean.SessionBean
import com.garneto.sport.util.Constant
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.NoViewPage
import com.garneto.sport.view.font.MediumTextView
import com.garneto.videoplayer.exo.IjkVideoView
import com.zzhoujay.richtext.RichText

class ShortVideoActivity : BaseActivity() {
    /**
     * Holds the player of the page the adapter built most recently. The mute toggle, retry,
     * lifecycle callbacks and back handling all act on this player.
     */
    var videoView: IjkVideoView? = null
    var iv_back: ImageView? = null
    var exo_banner: NoViewPage? = null
    var tv_count: MediumTextView? = null
    var tv_total: MediumTextView? = null
    var tv_tab: MediumTextView? = null
    var tv_title: MediumTextView? = null
    var tv_markwon: TextView? = null
    var tv_got: MediumTextView? = null
    var line_view: MediumTextView? = null
    /**
     * Indicator line params, created in initTabLine: width is one segment, and the page listener
     * moves leftMargin. They stay null until initTabLine runs, so earlier page callbacks leave the
     * line untouched.
     */
    var lineparams: LinearLayout.LayoutParams? = null
    var session: SessionBean? = null
    var ll_bg: LinearLayout? = null
    var ll_topbg: RelativeLayout? = null
    var rltip: RelativeLayout? = null
    var richText:RichText?=null
    /**
     * True means muted. The adapter reads it when it creates each player, so new pages keep the
     * current mute state.
     */
    var muteFlag = false
    var ico_mute: ImageView? = null
    var mAdapter: BannerViewAdapter?=null

    /**
     * Written by both instantiateItem and onPageSelected, so it holds whichever of the two ran
     * last.
     */
    var mposition= 0
    var list: List<SeesionDetailBean>? = null

    override fun getContentLayout() = R.layout.activity_short_video


    override fun initView(savedInstanceState: Bundle?) {
        iv_back = findViewById(R.id.iv_back)
        exo_banner = findViewById(R.id.exo_banner)
        ll_bg = findViewById(R.id.ll_bg)
        ll_topbg = findViewById(R.id.ll_topbg)
        line_view = findViewById(R.id.line_view)
        tv_count = findViewById(R.id.tv_count)
        tv_total = findViewById(R.id.tv_total)
        tv_tab = findViewById(R.id.tv_tab)
        tv_title = findViewById(R.id.tv_title)
        tv_markwon = findViewById(R.id.tv_markwon)
        tv_got = findViewById(R.id.tv_got)
        rltip = findViewById(R.id.rl_tip)
        view_failed = findViewById(R.id.view_failed)
        rl_loadbg = findViewById(R.id.rl_loadbg)
        ico_mute = findViewById(R.id.ico_mute)


        // The tip shows until tv_got is tapped. That tap sets the application-wide flag, so the
        // tip is hidden the next time this screen is built.
        if (MSApplication.audioTip) {
            rltip?.visibility = View.GONE
        } else {
            rltip?.visibility = View.VISIBLE
        }

        // Switches both channels between 0.5 and 0 and swaps the icon. Only the current videoView
        // changes now; later players pick up muteFlag when the adapter creates them.
        ico_mute?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (muteFlag) {
                    muteFlag = false
                    videoView?.setVolume(0.5f, 0.5f)
                    ico_mute?.setImageResource(R.drawable.ico_mute_on)
                } else {
                    muteFlag = true
                    videoView?.setVolume(0f, 0f)
                    ico_mute?.setImageResource(R.drawable.ico_mute_off)
                }
            }
        })


        // Retry hides the failure view and restarts the current player. The pager stays INVISIBLE
        // until STATE_PREPARED makes it visible again.
        view_failed?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view_failed?.visibility = View.GONE
                videoView?.start()
            }
        })

        // Stops the timer and reports timeCount before finishing. onPause and onDestroy still run
        // afterwards and check timeFlag before reporting again.
        iv_back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MSApplication.INSTANSE.stopTime()
                CommonRequest().addLearningLength(
                    this@ShortVideoActivity,
                    MSApplication.INSTANSE.timeCount
                )
                finish()
            }
        })
        tv_got?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rltip?.visibility = View.GONE
                MSApplication.audioTip = true
            }
        })

        // Backgrounds use drawable ids chosen at application level.
        ll_bg?.background = this.resources.getDrawable(MSApplication.mainAllColor)
        ll_topbg?.background = this.resources.getDrawable(MSApplication.mainTopColor)
        tv_markwon?.background = this.resources.getDrawable(MSApplication.mainAllColor)
        view_failed?.background = this.resources.getDrawable(MSApplication.mainAllColor)

        // The pager and the failure view both get screen width × 13/10 as height, in integer math.
        // A width of 1080 gives 1404, and 1081 gives 14053/10 = 1405.
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        params.width = ScreenUtils.getScreenWidth(this)
        params.height = ScreenUtils.getScreenWidth(this) * 13 / 10

        exo_banner?.layoutParams = params

        val failedViewParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        failedViewParams.width = ScreenUtils.getScreenWidth(this)
        failedViewParams.height = ScreenUtils.getScreenWidth(this) * 13 / 10
        view_failed?.layoutParams = failedViewParams
        exo_banner?.offscreenPageLimit = 0

    intent?.let {
        // If the extra is missing or not a SessionBean, no adapter, indicator or text is set up;
        // the page listener is still registered below.
        val session = intent.getSerializableExtra("Session")
        if (session is SessionBean) {
            this.session = session
            val contentBean = session.content
            val detail = contentBean?.detail
            var list = detail?.list
            mAdapter =BannerViewAdapter()

            exo_banner?.adapter = mAdapter

            tv_count?.text = "1"
            tv_total?.text = "/" + list?.size
            // Renders the description HTML into tv_markwon and keeps the handle so onDestroy can
            // clear it. The !! calls throw if the content or the view is null.
            richText = RichText.fromHtml(this.session?.content?.detail?.content!!).into(tv_markwon!!)

            // Must run before the first page event so that lineparams exists.
            initTabLine()
            // The first page's labels are set here because the page listener is not called for the
            // starting page.
            if (this.session?.content?.detail?.list!!.size > 0) {
                tv_tab?.text = this.session?.content?.detail?.list?.get(0)?.name
                tv_title?.text =
                    this.session?.content?.detail?.list?.get(0)?.subtitle
            }
            }

        }

        exo_banner?.setOnPageChangeListener(object : NoViewPage.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The line follows the drag as segment width × (position + offset). At width 1080
                // with 4 items a segment is 270, so position 1 with offset 0.5 puts the margin at
                // 405. A zero offset is skipped, and onPageSelected handles the settled position.
                if (positionOffset != 0f) {
                    lineparams?.leftMargin =
                        (ScreenUtils.getScreenWidth(this@ShortVideoActivity) / this@ShortVideoActivity.session?.content?.detail!!.list
                            ?.size!! * (position + positionOffset)).toInt()
                    line_view?.layoutParams = lineparams

                }
            }

            // Snaps the line to the exact segment: page 2 of 4 at width 1080 gives 540. The
            // counter is one-based.
            override fun onPageSelected(position: Int) {
                mposition= position
                if (position==0){
                    lineparams?.leftMargin = 0
                    line_view?.layoutParams = lineparams
                }else{
                    lineparams?.leftMargin= (ScreenUtils.getScreenWidth(this@ShortVideoActivity)/this@ShortVideoActivity.session?.content?.detail!!.list?.size!!*position)
                    line_view?.layoutParams = lineparams
                }


                tv_count?.text = (position + 1).toString()
                tv_tab?.text = session?.content?.detail?.list?.get(position)?.name
                tv_title?.text =
                    session?.content?.detail?.list?.get(position)?.subtitle
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }



     var view_failed: View? = null
     var rl_loadbg: RelativeLayout? = null

    inner class BannerViewAdapter : PagerAdapter() {

        /**
         * The page's key object is its view, which instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            // The count comes from the session list. The !! throws if detail or list is null, and
            // the adapter is only installed once a session is found.
            return this@ShortVideoActivity.session?.content?.detail!!.list?.size!!

        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }


        /**
         * Creates a fresh player for the page and releases the previously held one first. The new
         * player starts looping at a volume set by muteFlag, and the learning timer starts with
         * it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            this@ShortVideoActivity.mposition = position
            if (videoView!=null) {
                videoView?.release()
            }
            videoView = IjkVideoView(this@ShortVideoActivity)
            videoView!!.setPlayerBackgroundColor(
                this@ShortVideoActivity.resources?.getColor(
                    MSApplication.mainAllColor
                )!!
            )

            val detail = session?.content?.detail

            val list = detail?.list

            val bean = list?.get(position)

            var url= bean?.media!!
            if(!url.startsWith("https://")) {
                url= Constant.URL_IMG + url

            }

            videoView?.setUrl(url)

            videoView?.start()
            videoView?.setLooping(true)

            if (!muteFlag) {
                videoView?.setVolume(0.5f, 0.5f)
            } else {
                videoView?.setVolume(0f, 0f)
            }
            MSApplication.INSTANSE.startTime()

            // One listener object implements both OnStateChangeListener interfaces.
            videoView?.addOnStateChangeListener(object :
                com.garneto.videoplayer.player.VideoView.OnStateChangeListener,
                VideoView.OnStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {
                }

                override fun onPlayStateChanged(playState: Int) {
                    // Completed and paused stop the learning timer and report the time; a pause
                    // after the stretch was already stopped and reported (timeFlag, as in onPause;
                    // back reports before finishing) is not sent again. Playing and prepared
                    // restart the timer. An error stops the timer without reporting.
                    if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                        MSApplication.INSTANSE.stopTime()

                        CommonRequest().addLearningLength(this@ShortVideoActivity, MSApplication.INSTANSE.timeCount)
                    } else if (playState == VideoView.STATE_PLAYING) {
                        MSApplication.INSTANSE.startTime()

                    } else if (playState == VideoView.STATE_PAUSED && !MSApplication.INSTANSE.timeFlag) {
                        MSApplication.INSTANSE.stopTime()

                        CommonRequest().addLearningLength(this@ShortVideoActivity, MSApplication.INSTANSE.timeCount)
                    } else if (playState == VideoView.STATE_ERROR) {
                        //播放失败
                        view_failed?.visibility = View.VISIBLE
                        exo_banner?.visibility = View.INVISIBLE

                        MSApplication.INSTANSE.stopTime()
                    } else if (playState == VideoView.STATE_PREPARED) {
                        //准备完成，隐藏失败页
                        view_failed?.visibility = View.GONE
                        exo_banner?.visibility = View.VISIBLE
                        MSApplication.INSTANSE.startTime()
                    }
                }
            })
            // The player is added to the container and returned as the page key, which matches
            // isViewFromObject.
            container.addView(videoView)

            return videoView!!
        }

    }

    private fun initTabLine() {
        lineparams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        // The segment width divides the screen width by this count.
        val count = session?.content?.detail!!.list?.size!!
        // An empty list has no segments.
        if (count > 0) lineparams?.width = ScreenUtils.getScreenWidth(this) / count
        line_view?.layoutParams = lineparams
    }

    /**
     * Resume and pause reach only the player held in videoView.
     */
    override fun onResume() {
        super.onResume()
        if (videoView != null) {
            videoView!!.resume()
        }
    }

    override fun onPause() {
        super.onPause()

        if (videoView != null) {
            videoView!!.pause()
        }

        // While timeFlag is set, the player is still paused but no stop or report happens.
        if (MSApplication.INSTANSE.timeFlag) return


        MSApplication.INSTANSE.stopTime()

        CommonRequest().addLearningLength(this@ShortVideoActivity, MSApplication.INSTANSE.timeCount)
    }

    override fun onDestroy() {
        super.onDestroy()

        // When timeFlag is set, the report is skipped; the player release and the rich text clear
        // below still run.
        if (!MSApplication.INSTANSE.timeFlag) {


        MSApplication.INSTANSE.stopTime()

        CommonRequest().addLearningLength(this@ShortVideoActivity, MSApplication.INSTANSE.timeCount)
        }
        // Releasing the player and clearing the rich text happen after the optional report, so the
        // report sees the final timeCount.
        if (videoView != null) {
            videoView!!.release()
        }
        if(richText!=null) {
            richText?.clear()
        }


    }

    /**
     * Nothing happens while exo_banner is null. Otherwise the player gets the back event first,
     * and the activity only closes when that call does not return true. System back does not
     * report here; reporting is left to onPause and onDestroy.
     */
    override fun onBackPressed() {
        if (exo_banner != null && videoView?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }
}
