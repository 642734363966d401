/*
 * Shows one training program: it reads a program id from the launch intent, loads the program from
 * the server and fills a header, a row of category tags and a list of sessions. initView looks up
 * the views, wires the listeners and adapters, then starts the first load with category 0, which
 * is the only load that fills the header and the tags. Tapping a tag reloads with that tag's id,
 * and only the session list, counts and like icon change. Tapping a session first records it
 * through CommonRequest.addLearning and then opens a player screen chosen by the session type. As
 * the page scrolls, the category bar is moved between an inline slot and a fixed slot at the top.
 */
package com.garneto.sport.ui.main.program.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.zzh.foldtext.SpannableFoldTextView
import com.jaeger.library.StatusBarUtil
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.ProgramService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.service.MusicService
import com.garneto.sport.service.Song
import com.garneto.sport.service.SongsCollector
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.main.program.adapter.ProgramSessionAdapter
import com.garneto.sport.ui.main.program.adapter.ProgramTagAdapter
import com.garneto.sport.ui.main.program.audio.HeavyTextAudioActivity
import com.garneto.sport.ui.main.program.audio.audiotext.AudioTextActivityFirst
import com.garneto.sport.ui.main.program.audio.audiotext.AudioTextActivitySecond
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.ui.main.program.shortVideo.ShortVideoActivity
import com.garneto.sport.ui.main.program.video.LongVideoActivity1
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.ScrollerEnableLayoutManager
import com.garneto.sport.util.SpacesItemDecoration
import com.garneto.sport.util.TimeUtils
import com.garneto.sport.view.MyScrollView
import com.garneto.sport.view.font.BoldTextView
import com.garneto.sport.view.font.MediumTextView

class ProgramDetailsActivty : BaseActivity(), MyScrollView.OnScrollChangedListener,
    View.OnClickListener {
    var iv_back: ImageView? = null
    var rl_allbg: RelativeLayout? = null
    var rl_topbg: RelativeLayout? = null
    var inside_fixed_bar_parent: LinearLayout? = null
    var ll_fixed_parent: LinearLayout? = null
    var ll_topcenter: LinearLayout? = null
    var iv_like: ImageView? = null
    var ry_category: RecyclerView? = null
    var ry_lesson: RecyclerView? = null
    /**
     * Index of the last tapped tag. It is only written here.
     */
    var mTagPosition: Int? = 0
    var view_empty: View? = null
    var ll_loading: ImageView? = null
    /**
     * Filled from the "programId" extra in initData. It is -1 when the extra is absent and is sent
     * with every detail, like and unlike request.
     */
    var programId: Int? = null
    /**
     * A value of 0 marks the first load, which also fills the header and the tag row. After a tag
     * tap it holds that tag's id.
     */
    var categoryId: Int? = null
    /**
     * The last program returned by loadData. The like toggle and the audio-text launch read it,
     * and it is null until the first load succeeds.
     */
    var mProgram: ProgramBean? = null
    var tagAdapter: ProgramTagAdapter? = null
    var sessionAdapter: ProgramSessionAdapter? = null

    var ll_topbar: LinearLayout? = null
    var scrollView: MyScrollView? = null
    var ll_header: LinearLayout? = null

    //head
    var iv_banner: ImageView? = null
    var btv_title: BoldTextView? = null
    var tv_subtitle: MediumTextView? = null
    var mTvContent: SpannableFoldTextView? = null

    // category
    var tv_count: MediumTextView? = null
    var tv_lenth: MediumTextView? = null

    var tv_toptitle: MediumTextView? = null

    var tv_topsubtitle: MediumTextView? = null


    override fun getContentLayout(): Int {
        return R.layout.activity_program_details
    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this)
        iv_back = findViewById(R.id.iv_back)
        ll_topcenter = findViewById(R.id.ll_topcenter)
        rl_allbg = findViewById(R.id.rl_allbg)
        rl_topbg = findViewById(R.id.rl_topbg)


        btv_title = findViewById(R.id.btv_title)
        tv_subtitle = findViewById(R.id.tv_subtitle)
        tv_toptitle = findViewById(R.id.tv_toptitle)
        tv_topsubtitle = findViewById(R.id.tv_topsubtitle)

        ry_lesson = findViewById(R.id.ry_lesson)
        scrollView = findViewById(R.id.scrollView)
        view_empty = findViewById(R.id.view_empty)
        inside_fixed_bar_parent = findViewById(R.id.inside_fixed_bar_parent)
        ll_fixed_parent = findViewById(R.id.ll_fixed_parent)
        ll_topbar = findViewById(R.id.ll_topbar)
        ll_header = findViewById(R.id.ll_header)

        ll_loading = findViewById(R.id.ll_loading)

        ll_topcenter?.visibility = View.GONE
        view_empty?.visibility = View.GONE

        // These lookups must run before the banner sizing and listener setup below, because
        // iv_banner and iv_like are only assigned inside these two methods.
        loadheaderView()
        loadTopView()


        // The same color is used for the page and for both bar slots, so the category bar looks
        // the same whether it is inline or pinned.
        rl_allbg?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        inside_fixed_bar_parent?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        ll_fixed_parent?.setBackground(resources.getDrawable(MSApplication.mainAllColor))

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        params.width = ScreenUtils.getScreenWidth(this)
        // The banner is 72% of the screen width, using integer math. For example, a 1080 px wide
        // screen gives 1080 * 72 / 100 = 777 px.
        params.height = ScreenUtils.getScreenWidth(this) * 72 / 100
        iv_banner?.layoutParams = params
        iv_back?.setOnClickListener(this)
        iv_like?.setOnClickListener(this)
        scrollView?.setOnScrollChangedListener(this)


        // Picks the placeholder image shown while loading. Steps 0 and 1 use image 1, step 2 uses
        // image 3 and step 3 uses image 2. Any other value leaves the background unchanged.
        if (MSApplication.selectStep == 0 || MSApplication.selectStep == 1) {
            ll_loading?.setBackground(getDrawable(R.drawable.program_loading_1))
        } else if (MSApplication.selectStep == 2) {
            ll_loading?.setBackground(getDrawable(R.drawable.program_loading_3))
        } else if (MSApplication.selectStep == 3) {
            ll_loading?.setBackground(getDrawable(R.drawable.program_loading_2))
        }


        // The order matters: loadData reads programId and categoryId from initData, and it relies
        // on the adapters and listeners that initRyView creates.
        initData()
        initRyView()

        loadData()

    }

    fun loadheaderView() {
        iv_banner = findViewById(R.id.iv_banner)

        mTvContent = findViewById(R.id.tv_content)
        btv_title = findViewById(R.id.btv_title)
        tv_subtitle = findViewById(R.id.tv_subtitle)

    }

    fun loadTopView() {
        ll_topbar = findViewById(R.id.ll_topbar)
        ry_category = findViewById(R.id.ry_category)
        tv_count = findViewById(R.id.tv_count)
        tv_lenth = findViewById(R.id.tv_lenth)
        iv_like = findViewById(R.id.iv_like)
    }


    private fun initData() {
        // getIntExtra falls back to -1 when no id was passed. categoryId starts at 0 so the first
        // load is the full one.
        programId = intent?.getIntExtra("programId", -1)
        categoryId = 0
    }

    private fun initRyView() {

        ry_category?.apply {
            val layoutManager = ScrollerEnableLayoutManager(
                this@ProgramDetailsActivty,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // The tag row scrolls only sideways.
            layoutManager.isScrollVerticallyEnabled = false
            layoutManager.isScrollHorizontallyEnabled = true
            ry_category?.setLayoutManager(layoutManager)
        }
        tagAdapter = ProgramTagAdapter()
        tagAdapter?.listener = object : ProgramTagAdapter.OnItemClickListener {
            override fun onProgramTagClick(position: Int) {
                mTagPosition = position

                // Reloads with the tapped tag's id. Because categoryId is no longer 0, the header
                // and tag row stay as they are and only the sessions, counts and like icon
                // refresh.
                categoryId = tagAdapter?.itemDataList?.get(position)?.id
                loadData()
            }
        }

        val lesson_decoration = ScreenUtils.dp2px(
            this@ProgramDetailsActivty,
            10f
        )
        ry_lesson?.addItemDecoration(SpacesItemDecoration(lesson_decoration))
        ry_lesson?.apply {
            val layoutManager =
                ScrollerEnableLayoutManager(this@ProgramDetailsActivty)
            // The lesson list cannot scroll by itself, so the outer MyScrollView moves the whole
            // page. onScrollChanged turns nested scrolling on only while the bar is pinned.
            layoutManager.isScrollVerticallyEnabled = false
            layoutManager.isScrollHorizontallyEnabled = false
            ry_lesson?.setLayoutManager(layoutManager)
        }
        ry_lesson?.setHasFixedSize(true)
        ry_lesson?.setNestedScrollingEnabled(false)
        sessionAdapter =
            ProgramSessionAdapter()
        sessionAdapter?.listener = object : ProgramSessionAdapter.OnItemClickListener {
            override fun onSessionClick(position: Int) {

                // Navigation happens only inside onSuccess, so a session opens only after the
                // server accepts the learning record.
                val request = CommonRequest()
                request.addLearning(
                    this@ProgramDetailsActivty,
                    sessionAdapter?.itemDataList?.get(position)?.id!!,
                    object : CommonRequest.OnCommonCallback {
                        override fun onSuccess() {

                            // Resets the shared playback progress before any player opens, so a
                            // new session starts from zero.
                            MusicService.current_progress = 0

                            // The session type picks the screen: 1 opens the audio player, 2 opens
                            // an audio-text screen, 3 opens a long video and 4 opens a short
                            // video. Any other type opens nothing.
                            if (sessionAdapter?.itemDataList
                                    ?.get(position)?.type == 1
                            ) {
                                val intent = Intent(
                                    this@ProgramDetailsActivty,
                                    HeavyTextAudioActivity::class.java
                                )
                                intent.putExtra(
                                    "Session",
                                    sessionAdapter?.itemDataList?.get(position)
                                )
                                intent.putExtra("current_number", 0)
                                intent.putExtra("current_status", 2)
                                intent.putExtra("current_progress", 0)


                                // The shared song queue is cleared and refilled with this
                                // session's single track, so the player starts on it.
                                SongsCollector.removeSongAll()
                                var media = sessionAdapter?.itemDataList
                                    ?.get(position)?.content?.detail?.media!!
                                // relative media paths are resolved against the image host
                                if (!media.startsWith("https://", ignoreCase = false)) {
                                    media = Constant.URL_IMG + media
                                }
                                val song = Song(
                                    0,
                                    media
                                )
                                SongsCollector.addSong(song)
                                startActivity(intent)
                            } else if (sessionAdapter?.itemDataList
                                    ?.get(position)?.type == 2
                            ) {

                                // The audio-text screens receive no session extra. They read the
                                // session and program from these MSApplication fields, so both
                                // must be set before startActivity.
                                MSApplication.audioTextBean =
                                    sessionAdapter?.itemDataList?.get(position)!!
                                MSApplication.audioTextProgram = mProgram!!
                                SongsCollector.removeSongAll()
                                MusicService.stopFlag = false


                                if (sessionAdapter?.itemDataList?.get(position) != null) {
                                    // The template of the first entry in details selects the
                                    // layout. Template 1 opens the first screen and template 2
                                    // opens the second. Any other template opens nothing.
                                    if (sessionAdapter?.itemDataList
                                            ?.get(position)?.content?.details?.get(0)?.template == 1
                                    ) {
                                        MSApplication.audioText = 0
                                        val intent = Intent(
                                            this@ProgramDetailsActivty,
                                            AudioTextActivityFirst::class.java
                                        )
                                        startActivity(intent)
                                    } else if (sessionAdapter?.itemDataList
                                            ?.get(position)?.content?.details?.get(0)?.template == 2
                                    ) {
                                        MSApplication.audioText = 0
                                        val intent = Intent(
                                            this@ProgramDetailsActivty,
                                            AudioTextActivitySecond::class.java
                                        )
                                        // Only the second audio-text screen receives these
                                        // start-state extras, which match those sent to the audio
                                        // player.
                                        intent.putExtra("current_number", 0)
                                        intent.putExtra("current_status", 2)
                                        intent.putExtra("current_progress", 0)
                                        startActivity(intent)
                                    }
                                }
                            } else if (sessionAdapter?.itemDataList
                                    ?.get(position)?.type == 3
                            ) {
                                val intent = Intent(
                                    this@ProgramDetailsActivty,
                                    LongVideoActivity1::class.java
                                )
                                intent.putExtra(
                                    "Session",
                                    sessionAdapter?.itemDataList?.get(position)
                                )
                                startActivity(intent)
                            } else if (sessionAdapter?.itemDataList
                                    ?.get(position)?.type == 4
                            ) {
                                val intent = Intent(
                                    this@ProgramDetailsActivty,
                                    ShortVideoActivity::class.java
                                )
                                intent.putExtra(
                                    "Session",
                                    sessionAdapter?.itemDataList?.get(position)
                                )
                                startActivity(intent)
                            }

                        }
                    })
            }
        }


    }


    private fun loadData() {
        // The request carries programId and categoryId. bindToLifecycle ties the subscription to
        // this activity's lifecycle.
        showLoading()
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .getProgramDetils(programId, categoryId)
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<ProgramBean>() {
                override fun onSuccess(bean: ProgramBean?) {
                    dismissLoading()
                    mProgram = bean!!
                    val session = bean.session
                    // A null or empty session list clears the adapter and shows the empty view.
                    // This way a tag with no sessions does not keep the previous tag's rows.
                    if (session != null && session.size > 0) {
                        ry_lesson?.adapter =
                            sessionAdapter
                        sessionAdapter?.update(session.toMutableList())
                        view_empty?.visibility = View.GONE
                    } else {
                        // the sessions of the tag shown before go
                        sessionAdapter?.update(mutableListOf())
                        view_empty?.visibility = View.VISIBLE
                    }
                    // Header content and the tag row are set only on the first load.
                    // setCheckItem(0) marks the first tag as selected, matching the category 0
                    // that was requested.
                    if (categoryId == 0) {
                        bean?.session_tag?.also {
                            if (it.size > 0) {
                                ry_category?.adapter = tagAdapter
                                tagAdapter?.update(it.toMutableList())
                                tagAdapter?.setCheckItem(0)
                            }
                        }

                        GlideUtils.loadImg(
                            this@ProgramDetailsActivty,
                            bean?.landscape_image,
                            iv_banner,
                            R.drawable.default_img_7,
                            R.drawable.default_img_7
                        )
                        tv_topsubtitle?.setText(bean?.subtitle)
                        tv_subtitle?.setText(bean?.subtitle)
                        tv_toptitle?.setText(bean?.title)
                        btv_title?.setText(bean?.title)
                        mTvContent?.setText(bean?.description)
                    }


                    // The session count and total length refresh on every load, including tag
                    // reloads. session_length is passed to TimeUtils.secondTomins; for example,
                    // 1800 yields the minute value for 30 minutes.
                    tv_count?.setText(String.format(getString(R.string.classes), bean?.session_count))
                    tv_lenth?.setText(
                        String.format(
                            getString(R.string.mins_upper),
                            TimeUtils.secondTomins(bean?.session_length!!.toInt())
                        )
                    )


                    // An is_like of 0 shows icon 3, and any other value, including null, shows
                    // icon 4. onClick uses the same rule when it toggles.
                    if (bean.is_like != null && bean?.is_like == 0) {
                        iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_3))
                    } else {
                        iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_4))
                    }
                    // The page replaces the loading image only after a successful load. On failure
                    // the loading image stays visible.
                    ll_loading?.visibility = View.GONE
                    scrollView?.visibility = View.VISIBLE
                }

                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    // Passes true instead of isShowMsg, so the failure message is always offered
                    // to MSObserver's handling.
                    super.onFailure(code, message, true)
                    dismissLoading()
                }
            })

    }

    /**
     * Fire and forget: the icon and mProgram.is_like are already updated in onClick before this
     * call, and the result is ignored.
     */
    private fun loadLike() {
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .postProgramLike(programId)
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<String>() {
                override fun onSuccess(result: String?) {
                }

                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                }
            })
    }

    /**
     * Mirror of loadLike for the unlike endpoint, and it also ignores the result.
     */
    private fun loadUNLike() {
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .postProgramUNLike(programId)
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<String>() {
                override fun onSuccess(result: String?) {
                }

                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.iv_like -> {
                // Toggles the like state. It updates mProgram.is_like locally so the next tap
                // flips it back, sends the matching request and swaps the icon at once. If is_like
                // is null, or no program has loaded yet, the tap is treated as an unlike.
                if (mProgram?.is_like != null && mProgram?.is_like == 0) {
                    mProgram?.is_like = 1

                    loadLike()
                    iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_4))
                } else {
                    mProgram?.is_like = 0

                    loadUNLike()
                    iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_3))
                }
            }
            else -> {
            }
        }
    }

    // pins the top bar under the title bar once the header has scrolled out of view
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // t is the vertical scroll offset. For example, with a 600 px header, t = 650 pins the bar
        // and t = 599 returns it inline. The parent checks make each move happen once per crossing
        // rather than on every scroll event. This also avoids adding a view that already has a
        // parent, which Android rejects.
        if (t >= ll_header!!.height) {
            if (ll_topbar?.parent != ll_fixed_parent) {
                inside_fixed_bar_parent?.removeView(ll_topbar)
                ll_fixed_parent?.addView(ll_topbar)

                // While pinned, the lesson list takes part in nested scrolling, and the title
                // block and the top background color appear.
                ry_lesson?.setNestedScrollingEnabled(true)

                ll_topcenter?.visibility = View.VISIBLE
                rl_topbg?.setBackground(resources.getDrawable(MSApplication.mainTopColor))
            }
        } else {
            if (ll_topbar?.parent != inside_fixed_bar_parent) {
                ll_fixed_parent?.removeView(ll_topbar)
                inside_fixed_bar_parent?.addView(ll_topbar)

                ry_lesson?.setNestedScrollingEnabled(false)

                ll_topcenter?.visibility = View.GONE
                // Back inline, the top bar background becomes transparent again and the title
                // block is hidden.
                rl_topbg?.setBackground(resources.getDrawable(android.R.color.transparent))

            }
        }
    }

    /**
     * Builds the launch intent under the same "programId" key that initData reads. A null context
     * starts nothing.
     */
    fun openActivity(context: Context?, programId: Int?) {
        val intent = Intent(context, ProgramDetailsActivty::class.java)
        intent.putExtra("programId", programId)
        context?.startActivity(intent)
    }
}
