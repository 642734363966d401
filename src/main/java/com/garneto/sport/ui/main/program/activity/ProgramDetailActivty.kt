/*
 * Shows one program's detail screen: it reads a program id from the launching intent, requests
 * that program with a category filter, and fills a header, a horizontal tag list and a vertical
 * session list from the reply. initView finds the views, wires the listeners and adapters, then
 * calls loadData. Tapping a tag stores its id in categoryId and calls loadData again, which
 * refreshes the sessions and counts but leaves the header and tags alone, since those are written
 * only while categoryId is 0. The latest reply is kept in mProgram, which the like button reads to
 * choose between the like and unlike requests and which each of them updates on success. Tapping a
 * session records it through CommonRequest and opens one of four player screens chosen by its
 * type.
 */
package com.garneto.sport.ui.main.program.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.example.zzh.foldtext.SpannableFoldTextView
import com.google.android.material.appbar.AppBarLayout
import com.jaeger.library.StatusBarUtil
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.ProgramService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.service.Song
import com.garneto.sport.service.SongsCollector
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.main.program.adapter.ProgramSessionAdapter
import com.garneto.sport.ui.main.program.adapter.ProgramTagAdapter
import com.garneto.sport.ui.main.program.audio.HeavyTextAudioActivity
import com.garneto.sport.ui.main.program.audio.audiotext.AudioTextActivity
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.ui.main.program.shortVideo.ShortVideoActivity
import com.garneto.sport.ui.main.program.video.LongVideoActivity
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.ScrollerEnableLayoutManager
import com.garneto.sport.util.SpacesItemDecoration
import com.garneto.sport.view.font.BoldTextView
import com.garneto.sport.view.font.MediumTextView

import kotlin.math.abs

/**
 * The activity is itself the app bar offset listener and the click listener, so initView passes
 * this to both.
 */
class ProgramDetailActivty : BaseActivity(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    /**
     * programId comes from the intent, or -1 when the extra is absent; categoryId starts at 0, and
     * 0 is the value that makes a reply refill the header and tag list.
     */
    var programId: Int? = null;
    var categoryId: Int? = null;
   var mTagPosition:Int?=0;
    override fun getContentLayout(): Int {
        return R.layout.activity_program_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this);
        iv_back = findViewById(R.id.iv_back)
        mTvContent = findViewById(R.id.tv_content)
        abl_bar = findViewById(R.id.abl_bar)
        ll_topcenter = findViewById(R.id.ll_topcenter)
        rl_allbg = findViewById(R.id.rl_allbg)
        rl_topbg = findViewById(R.id.rl_topbg)
        btv_title = findViewById(R.id.btv_title)
        tv_subtitle = findViewById(R.id.tv_subtitle)
        tv_toptitle = findViewById(R.id.tv_toptitle)
        tv_topsubtitle = findViewById(R.id.tv_topsubtitle)
        ry_lesson = findViewById(R.id.ry_lesson)
        ry_category = findViewById(R.id.ry_category)
        iv_banner = findViewById(R.id.iv_banner)
        tv_count = findViewById(R.id.tv_count)
        tv_lenth = findViewById(R.id.tv_lenth)
        iv_like = findViewById(R.id.iv_like)
        // The root and the app bar get the same drawable from MSApplication.mainAllColor, so the
        // collapsing area matches the page behind it.
        if (rl_allbg != null) {
            rl_allbg!!.setBackground(getResources().getDrawable(MSApplication.mainAllColor))
        }
        if (abl_bar != null) {
            abl_bar!!.setBackground(getResources().getDrawable(MSApplication.mainAllColor))
        }
        // The banner is as wide as the screen and 72% as tall, with integer division: a 1080 px
        // wide screen gives 1080 * 72 / 100 = 777 px.
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.width = ScreenUtils.getScreenWidth(this)
        params.height = ScreenUtils.getScreenWidth(this) * 72 / 100
        if (iv_banner != null) {
            iv_banner!!.setLayoutParams(params)
        }
        // onOffsetChanged dereferences abl_bar with !!, which holds because the listener is only
        // registered when abl_bar was found.
        if (abl_bar != null) {
            abl_bar!!.addOnOffsetChangedListener(this)
        }
        if (iv_back != null) {
            iv_back!!.setOnClickListener(this)
        }
        if (iv_like != null) {
            iv_like!!.setOnClickListener(this)
        }
        // initData must run before loadData, which sends programId and categoryId. initRyView must
        // also come first, so the adapters exist when the reply arrives; otherwise the safe calls
        // on them would skip the update.
        initData()
        initRyView()
        loadData()
    }
    private fun initData() {
        programId = intent?.getIntExtra("programId", -1)
        categoryId = 0
    }

    // Switch to the compact top bar once the header has scrolled past half of its range
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // With a total scroll range of 600, an offset of -250 gives 250 <= 300 and keeps the large
        // title; an offset of -400 switches to the compact bar with the mainTopColor background.
        if (abs(verticalOffset) <= abl_bar!!.getTotalScrollRange() / 2) {
            ll_topcenter?.setVisibility(View.GONE)
            btv_title?.setVisibility(View.VISIBLE)
            tv_subtitle?.setVisibility(View.VISIBLE)
            rl_topbg?.setBackground(getResources().getDrawable(android.R.color.transparent))
        } else {
            ll_topcenter?.setVisibility(View.VISIBLE)
            btv_title?.setVisibility(View.GONE)
            tv_subtitle?.setVisibility(View.GONE)
            rl_topbg?.setBackground(getResources().getDrawable(MSApplication.mainTopColor))
        }
    }
    /**
     * The tag list scrolls only sideways and the session list only vertically, through the flags
     * on ScrollerEnableLayoutManager.
     */
    private fun initRyView() {
        if (ry_category != null) {
            val manager: ScrollerEnableLayoutManager = ScrollerEnableLayoutManager(this, RecyclerView.HORIZONTAL, false)
            manager.isScrollVerticallyEnabled = false
            manager.isScrollHorizontallyEnabled = true
            ry_category!!.setLayoutManager(manager)
        }
        tagAdapter = ProgramTagAdapter()
        tagAdapter!!.listener = object : ProgramTagAdapter.OnItemClickListener {
            override fun onProgramTagClick(position: Int) {
                mTagPosition = position
                // A tag with a null id sets categoryId to null. That is sent as the filter, and it
                // also skips the header block, since null is not 0.
                categoryId = tagAdapter?.itemDataList?.get(position)?.id
                loadData()
            }
        }
        // Sessions are spaced 10 dp apart, converted to pixels for this screen.
        val divider: Int = ScreenUtils.dp2px(this, 10f)
        ry_lesson?.addItemDecoration(SpacesItemDecoration(divider))
        if (ry_lesson != null) {
            val manager: ScrollerEnableLayoutManager = ScrollerEnableLayoutManager(this)
            manager.isScrollVerticallyEnabled = true
            manager.isScrollHorizontallyEnabled = false
            ry_lesson!!.setLayoutManager(manager)
        }
        sessionAdapter = ProgramSessionAdapter()
        sessionAdapter!!.listener = object : ProgramSessionAdapter.OnItemClickListener {
            override fun onSessionClick(position: Int) {
                // The !! throws if the list, the item or its id is missing.
                var sessionId: Int = sessionAdapter?.itemDataList?.get(position)?.id!!
                // The learning record is sent and not awaited; its success callback is empty, and
                // the player screen opens straight after. Types other than 1 to 4 open nothing,
                // but the record is still sent.
                CommonRequest().addLearning(this@ProgramDetailActivty,sessionId,object : CommonRequest.OnCommonCallback{
                    override fun onSuccess() {

                    }
                })
                if (sessionAdapter?.itemDataList?.get(position)?.type == 1) {
                    var intent = Intent(this@ProgramDetailActivty, HeavyTextAudioActivity::class.java)
                    intent.putExtra("Session", sessionAdapter?.itemDataList?.get(position))
                    SongsCollector.removeSongAll()
                    SongsCollector.addSong(Song(0, (if (sessionAdapter?.itemDataList?.get(position)?.content?.detail?.media!!.startsWith("https://")) "" else Constant.URL_IMG) + sessionAdapter?.itemDataList?.get(position)?.content?.detail?.media!!))
                    startActivity(intent)
                } else if (sessionAdapter?.itemDataList?.get(position)?.type == 2) {
                    var intent = Intent(this@ProgramDetailActivty, AudioTextActivity::class.java)
                   // The audio-text screen also gets the whole program. Sessions appear only after
                   // a reply has set mProgram, so it is filled by then.
                   intent.putExtra("UNITBEAN", sessionAdapter?.itemDataList?.get(position))
                   intent.putExtra("PROGRAMBEAN",mProgram)
                    startActivity(intent)
                } else if (sessionAdapter?.itemDataList?.get(position)?.type == 3) {
                    var intent = Intent(this@ProgramDetailActivty, LongVideoActivity::class.java)
                    intent.putExtra("Session", sessionAdapter?.itemDataList?.get(position))
                    startActivity(intent)
                } else if (sessionAdapter?.itemDataList?.get(position)?.type == 4) {
                    var intent = Intent(this@ProgramDetailActivty, ShortVideoActivity::class.java)
                    intent.putExtra("Session", sessionAdapter?.itemDataList?.get(position))
                    startActivity(intent)
                }
            }
        }
    }
    private fun loadData() {
        // The loading indicator is dismissed on both the success and the failure path.
        showLoading()
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .getProgramDetils(programId,categoryId)
            .compose(RxSchedulers.applySchedulers())
            .compose(this@ProgramDetailActivty.bindToLifecycle())
            .subscribe(object : MSObserver<ProgramBean>() {
                override fun onSuccess(bean: ProgramBean?) {
                    dismissLoading()
                    // A null body throws here, before any view is touched.
                    mProgram=bean!!
                    // An empty or missing session list clears the previously shown sessions.
                    if (bean.session != null && bean.session!!.size > 0) {
                        // The session adapter is attached to the list only when there are
                        // sessions; an empty reply still empties the adapter, even if it was never
                        // attached.
                        ry_lesson?.setAdapter(sessionAdapter)
                        sessionAdapter?.update(bean.session!!.toMutableList())
                    } else {
                        sessionAdapter?.update(mutableListOf())
                    }
                    // The header, banner, description and tags are filled only on the unfiltered
                    // load. Picking a tag keeps them and does not reset the tag selection, while
                    // setCheckItem(0) marks the first tag on that first fill.
                    if (categoryId == 0) {
                        if (bean.session_tag != null && bean.session_tag!!.size > 0) {
                            ry_category?.setAdapter(tagAdapter)
                            tagAdapter?.update(bean.session_tag?.toMutableList()!!)
                            tagAdapter?.setCheckItem(0)
                        }
                        GlideUtils.loadImg( this@ProgramDetailActivty,bean.landscape_image, iv_banner, R.drawable.default_img_7, R.drawable.default_img_7)
                        tv_topsubtitle?.setText(bean.subtitle)
                        tv_subtitle?.setText(bean.subtitle)
                        tv_toptitle?.setText(bean.title)
                        btv_title?.setText(bean.title)
                        mTvContent?.setText(bean.description)
                    }
                    if (tv_count != null) {
                        // Count and length are formatted into the string resource patterns and
                        // refresh on every load, filtered or not.
                        tv_count!!.setText(String.format(getString(R.string.classes), bean.session_count))
                    }
                    if (tv_lenth != null) {
                        tv_lenth!!.setText(String.format(getString(R.string.mins_upper), bean.session_length))
                    }
                    // A null or any non-zero is_like shows ico_program_info_4 (liked); only 0
                    // shows ico_program_info_3.
                    if (bean.is_like == null || bean.is_like != 0) {
                        iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_4))
                    } else {
                        iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_3))
                    }
                }

                override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                    // True is passed whatever isShowMsg holds, so the base observer is always
                    // asked to show the failure message.
                    super.onFailure(code, message, true)
                    dismissLoading()
                }
            })
    }
    private fun loadLike() {
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .postProgramLike(programId)
            .compose(RxSchedulers.applySchedulers())
            .compose(this@ProgramDetailActivty.bindToLifecycle())
            .subscribe(object : MSObserver<String>() {
                override fun onSuccess(bean: String?) {
                    // The flag is set locally instead of refetching the program, so the check
                    // below always lands on ico_program_info_4.
                    mProgram?.is_like = 1
                    // The icon is the background, as the first load set it.
                    if (mProgram?.is_like == null || mProgram?.is_like != 0) {
                        iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_4))
                    } else {
                        iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_3))
                    }
                }

                override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                }
            })
    }
    private fun loadUNLike() {
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .postProgramUNLike(programId)
            .compose(RxSchedulers.applySchedulers())
            .compose(this@ProgramDetailActivty.bindToLifecycle())
            .subscribe(object : MSObserver<String>() {
                override fun onSuccess(bean: String?) {
                    // Setting 0 locally makes the check below land on ico_program_info_3. On
                    // failure, neither mProgram nor the icon changes.
                    mProgram?.is_like = 0
                    if (mProgram?.is_like == null || mProgram?.is_like != 0) {
                        iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_4))
                    } else {
                        iv_like?.setBackground(getDrawable(R.drawable.ico_program_info_3))
                    }
                }

                override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                }
            })
    }
    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_back) {
            finish()
        } else if (v?.id == R.id.iv_like) {
            // The same rule as the icon decides the request. A null or non-zero is_like, including
            // before any reply has set mProgram, sends unlike; only 0 sends like.
            if (mProgram?.is_like == null || mProgram?.is_like != 0) {
                loadUNLike()
            } else {
                loadLike()
            }
        }
    }
    /**
     * These view references are filled in initView and are nullable, so each use either checks for
     * null or uses a safe call.
     */
    var btv_title: BoldTextView? = null
    var tv_subtitle: MediumTextView? = null
    var tv_toptitle: MediumTextView? = null
    var tv_topsubtitle: MediumTextView? = null
    var abl_bar: AppBarLayout? = null
    var rl_topbg: RelativeLayout? = null
    var ll_topcenter: LinearLayout? = null
    var ry_lesson: RecyclerView? = null
    var ry_category: RecyclerView? = null
    var iv_banner: ImageView? = null
    var rl_allbg: RelativeLayout? = null
    var tv_count: MediumTextView? = null
    var tv_lenth: MediumTextView? = null
    var iv_like: ImageView? = null
    var mTvContent: SpannableFoldTextView? = null
    var iv_back: ImageView? = null
    var tagAdapter: ProgramTagAdapter? = null
    var sessionAdapter: ProgramSessionAdapter? = null
    /**
     * This holds the latest program reply and is replaced on every loadData success. The like and
     * unlike callbacks edit its is_like in place.
     */
    var mProgram: ProgramBean? = null
    /**
     * Starts this screen with the id under the "programId" key that initData reads back. It is an
     * instance method, so the caller needs an instance of this activity to call it.
     */
    fun openActivity(context: Context?, programId: Int?) {
        val intent: Intent = Intent(context, ProgramDetailActivty::class.java)
        intent.putExtra("programId", programId)
        context?.startActivity(intent)
    }
}
