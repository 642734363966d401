/*
 * Shows the programs filed under one ProgramTag, passed in the "program" extra, as a two-column
 * grid that loads more results as the user scrolls to the bottom. initView wires the views and the
 * load-more listener. Only when the extra holds a ProgramTag does it set page to 1 and call
 * loadProgram, which fetches the page held in the shared page field. Each response's meta is kept
 * in mMetaBean, and hasNextPage compares its current and last page to decide whether scrolling
 * asks for another page. Tapping an unlocked item either opens the program details or, through
 * instantSession, records the session and starts playback in NatureSoundActivity.
 */
package com.garneto.sport.ui.main.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.response.MetaBean
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.ProgramService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.service.Song
import com.garneto.sport.service.SongsCollector
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.main.mind.bean.ProgramTag
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty
import com.garneto.sport.ui.main.program.audio.NatureSoundActivity
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.ui.main.program.bean.SessionAudioBean
import com.garneto.sport.ui.main.search.adapter.SearchProgramAdapter
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GridSpacingItemDecoration
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.font.MediumTextView

class SearchDetailActivity : BaseActivity() {

    var ico_back: ImageView? = null
    var ry_search: RecyclerView? = null
    var trlMind: TwinklingRefreshLayout? = null
    var mPrograms: ArrayList<ProgramBean> = arrayListOf()
    var searchAdapter: SearchProgramAdapter? = null
    var view_empty: View? = null
    /**
     * One-based page number sent as the "page" query value. It stays 0 until a ProgramTag arrives,
     * and onLoadMore raises it by one before each further request.
     */
    var page: Int = 0
    var tv_tag: MediumTextView? = null
    var tv_title: MediumTextView? = null
    var tv_content: MediumTextView? = null

    /**
     * Paging info from the latest response. It is null until the first meta arrives, so
     * hasNextPage reports false before then.
     */
    var mMetaBean: MetaBean? = null
    /**
     * Tag whose id selects the programs. loadProgram is first reached only after this has been set
     * from the intent.
     */
    var programTag: ProgramTag? = null
    override fun getContentLayout(): Int {
        return R.layout.activity_search_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        ico_back = findViewById(R.id.ico_back)
        ry_search = findViewById(R.id.ry_search)
        trlMind = findViewById(R.id.trl_mind)
        view_empty = findViewById(R.id.view_empty)
        tv_tag = findViewById(R.id.tv_tag)
        tv_title = findViewById(R.id.tv_title)
        tv_content = findViewById(R.id.tv_content)

        ico_back?.setOnClickListener { finish() }

        // Pull-to-refresh is off, so only the automatic load-more at the bottom of the list is
        // used.
        trlMind?.setEnableRefresh(false)
        trlMind?.setAutoLoadMore(true)
        trlMind?.setBottomView(LoadingView(this))
        trlMind?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // For example, with current_page 1 and last_page 3, page goes from 1 to 2 and page
                // 2 is requested. On the last page nothing is requested.
                if (hasNextPage()) {
                    page++
                    loadProgram()
                }
                // The footer spinner is closed after a fixed 2000 ms, whether or not a request was
                // made or has finished, so it also closes when there are no more pages.
                Handler().postDelayed({
                    trlMind?.onFinishLoadMore()
                }, 2000)
            }
        })

        // The spacing is 10 dp converted to pixels, and the decoration's span count of 2 matches
        // the GridLayoutManager below.
        val dp10 = ScreenUtils.dp2px(this, 10F)
        ry_search?.addItemDecoration(GridSpacingItemDecoration(2, dp10, false))
        ry_search?.setLayoutManager(GridLayoutManager(this, 2))
        searchAdapter = SearchProgramAdapter()
        searchAdapter?.listener = object : SearchProgramAdapter.OnItemClickListener {
            // Locked programs are ignored; type 1 opens the program details, type 2 starts an instant session
            override fun onProgramClick(position: Int) {
                // An item counts as locked only when is_lock is 1; any other value,
                // including a null item, passes this check.
                if (searchAdapter?.itemDataList?.get(position)?.is_lock != 1) {
                    if (searchAdapter?.itemDataList?.get(position)?.type == 1) {
                        // The chosen id is stored in MSApplication, the audio flag is cleared and
                        // the session audio is reset before the details open. The !! throws if the
                        // item's id is null.
                        MSApplication.programID = searchAdapter?.itemDataList?.get(position)?.id!!
                        MSApplication.isAudioShow = false
                        MSApplication.sessionAudio = SessionAudioBean()
                        ProgramDetailsActivty().openActivity(this@SearchDetailActivity, searchAdapter?.itemDataList?.get(position)?.id)
                    } else if (searchAdapter?.itemDataList?.get(position)?.type == 2) {
                        // Type 2 skips the details screen, and any type other than 1 or 2 does
                        // nothing.
                        instantSession(searchAdapter?.itemDataList?.get(position)?.id!!)
                    }
                }
            }
        }
        ry_search?.adapter = searchAdapter

        // Without a ProgramTag extra nothing is loaded, and the header texts stay as the layout
        // defines them.
        if (intent != null) {
            val program = intent.getSerializableExtra("program")
            if (program is ProgramTag) {
                programTag = program
                page = 1
                loadProgram()
                // The tag name fills both the tag view and the title view.
                tv_tag?.text = programTag?.name
                tv_title?.text = programTag?.name
                tv_content?.text = programTag?.description
            }
        }
    }

    internal fun loadProgram() {
        // Only the page number goes into the query map. The 0 and the tag id are passed as
        // separate arguments to getProgramList.
        val params = HashMap<String, Int>()
        params["page"] = page
        // The request runs on the schedulers from RxSchedulers and is bound to this activity's
        // lifecycle through bindToLifecycle.
        MSRetrofit.getInstance()
            .requestUser(ProgramService::class.java)
            .getProgramList(0, programTag?.id, params)
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramBean>>() {
                override fun onSuccess(list: ArrayList<ProgramBean>?) {
                    // Page 1 replaces the whole list; any later page appends to it, and the
                    // adapter gets only the new page (as in the tabs).
                    if (page == 1) {
                        mPrograms.clear()
                        // The !! throws if the response body is null.
                        mPrograms.addAll(list!!)
                        searchAdapter?.update(mPrograms.toMutableList())
                    } else {
                        mPrograms.addAll(list!!)
                        searchAdapter?.addAndUpdate(list.toMutableList())
                    }
                    // The empty view follows the whole accumulated list, not just the latest page.
                    if (mPrograms.isNotEmpty()) {
                        view_empty?.visibility = View.GONE
                    } else {
                        view_empty?.visibility = View.VISIBLE
                    }
                }

                override fun onSuccessMeta(meta: MetaBean?) {
                    super.onSuccessMeta(meta)
                    // Storing the meta here is what lets the next onLoadMore decide whether to
                    // fetch more.
                    mMetaBean = meta
                    hasNextPage()
                }

                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    // Failures always show their message, whatever isShowMsg value is passed in.
                    super.onFailure(code, message, true)
                }
            })
    }

    fun instantSession(programId: Int) {
        // Fetches the session for a type 2 program and records it with CommonRequest.addLearning.
        // Only after that succeeds does it replace the play queue and open NatureSoundActivity.
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .getInstantSession(programId)
            .compose(RxSchedulers.applySchedulers())
            .compose(mThis.bindToLifecycle())
            .subscribe(object : MSObserver<SessionAudioBean>(mThis) {
                override fun onSuccess(sessionAudio: SessionAudioBean?) {
                    // A missing session or missing content ends here with nothing shown.
                    if (sessionAudio == null || sessionAudio.content == null) {
                        return
                    }
                    val commonRequest = CommonRequest()
                    commonRequest.addLearning(
                        this@SearchDetailActivity,
                        sessionAudio.id!!,
                        object : CommonRequest.OnCommonCallback {
                            override fun onSuccess() {
                                // The queue is emptied first, so the new song is the only one in
                                // it.
                                SongsCollector.removeSongAll()
                                var newUrlStr = ""
                                if (sessionAudio.content!!.detail!!.audio!!.startsWith("https://")) {
                                    newUrlStr =
                                        sessionAudio.content!!.detail!!.audio!!
                                } else {
                                    newUrlStr = Constant.URL_IMG + sessionAudio.content!!.detail!!.audio!!
                                }
                                SongsCollector.addSong(Song(0L, newUrlStr))
                                val intent = Intent()
                                // The player screen receives the session, a "first" flag set to
                                // true and the program id.
                                intent.putExtra("Session", sessionAudio)
                                intent.putExtra("first", true)
                                intent.putExtra("programId", programId)
                                intent.setClass(
                                    this@SearchDetailActivity,
                                    NatureSoundActivity::class.java
                                )
                                startActivity(intent)
                            }
                        })
                }

                override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                    // Failures here are passed on with isShowMsg set to false.
                    super.onFailure(code, message, false)
                }
            })
    }

    fun hasNextPage(): Boolean {
        if (mMetaBean == null)
            return false
        // Pages remain while current_page differs from last_page. For example, page 2 of 3 gives
        // true and page 3 of 3 gives false.
        return mMetaBean!!.current_page != mMetaBean!!.last_page
    }

    /**
     * Builds the intent with the tag under the "program" key that initView reads. A null context
     * starts nothing.
     */
    fun openActivity(context: Context?, program: ProgramTag?) {
        val mIntent = Intent(context, SearchDetailActivity::class.java)
        mIntent.putExtra("program", program)
        context?.startActivity(mIntent)
    }
}
