/*
 * Shows the skills section as a strip of category tags over two lists: a two-column grid for the
 * My tag (liked programs) or a single category, and a grouped list for the All tag that shows
 * programs category by category. loadData builds the tags, placing the fixed All (id 0) and My (id
 * -100) tags before the server tags. Tag clicks set allTag, categoryId and page, then call
 * loadProgram or loadLikeProgram. In grouped mode loadProgram walks the categories in server
 * order, chaining requests until about a page of items is gathered, then hands the batch to the
 * adapter. The paging fields are shared by all loaders, so page and categoryId must be set before
 * each load, and tapping a program opens its details or starts an instant session.
 */
package com.garneto.sport.ui.main.move

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.response.MetaBean
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.ProgramService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.BaseFragment
import com.garneto.sport.ui.main.MainActivity
import com.garneto.sport.ui.main.mind.adapter.ProgramCategoryAdapter
import com.garneto.sport.ui.main.mind.adapter.SkillProgramAdapter
import com.garneto.sport.ui.main.mind.adapter.SkillProgramTagAdapter
import com.garneto.sport.ui.main.mind.bean.ProgramTag
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.ui.main.program.bean.SessionAudioBean
import com.garneto.sport.util.GridSpacingItemDecoration
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.ScrollerEnableLayoutManager
import com.garneto.sport.util.SpacesItemDecoration
import com.garneto.sport.view.PullRefreshView

class SkillFragment : BaseFragment() {
    var category_recyclerview: RecyclerView? = null
    var mind_recyclerview: RecyclerView? = null
    var allrecyclerview: RecyclerView? = null
    var programAdapter: SkillProgramAdapter? = null
    var tagAdapter: SkillProgramTagAdapter? = null
    var categoryProgramAdapter: ProgramCategoryAdapter? = null
    var view_empty: View? = null
    var tv_title: TextView? = null
    var page: Int = 0
    /**
     * 0 selects the All tag, -100 the My tag, and any other value a server category; in grouped
     * mode it is the category whose page is requested next.
     */
    var categoryId: Int? = 0
    /**
     * 0 means grouped mode (trlAll shown, loadProgram walks the categories), 1 means a flat list
     * in the grid (trlMind).
     */
    var allTag: Int? = 0
    /**
     * Index in mcagProgramList of the category whose page arrived last; the walk moves on to index
     * + 1.
     */
    var categoryPosition: Int? = 0
    /**
     * Count of items gathered from earlier categories for the batch being built; reset to 0 after
     * each flush. Example: with per_page 10, a category giving 4 items leaves upSize at 4 while
     * the next category is requested.
     */
    var upSize: Int? = 0
    /**
     * Paging meta from the latest onSuccessMeta; per_page and last_page drive the paging
     * decisions, and hasNextPage returns false while it is null.
     */
    var mMetaBean: MetaBean? = null
    var trlMind: TwinklingRefreshLayout? = null
    var trlAll: TwinklingRefreshLayout? = null
    var ll_bg: LinearLayout? = null
    var ll_top_bg: LinearLayout? = null
    var tv_tab: TextView? = null
    var bottom: LinearLayout? = null
    /**
     * Index of the last clicked tag.
     */
    var mTagPosition: Int = 0


    /**
     * Tags shown in the strip: All, My, then the server tags.
     */
    var mTagList = ArrayList<ProgramTag>()
    /**
     * Server tags only, in server order. loadProgram stores each category's loaded programs on
     * these objects, which are the same objects held in mTagList.
     */
    var mcagProgramList = ArrayList<ProgramTag>()
    /**
     * Categories gathered for the next batch handed to the grouped adapter; cleared after each
     * flush.
     */
    var cagFinalProgramList = ArrayList<ProgramTag>()
    /**
     * Flat list behind the grid; page 1 replaces it, later pages append.
     */
    var mPrograms = ArrayList<ProgramBean>()
    var no_result_tv: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_mind
    }

    /**
     * Finds the views and colours the backgrounds and tab icon. It then sets up the three lists
     * before any data is loaded.
     */
    override fun initView(rootView: View) {

        category_recyclerview = rootView.findViewById(R.id.category_recyclerview)
        mind_recyclerview = rootView.findViewById(R.id.mind_recyclerview)
        allrecyclerview = rootView.findViewById(R.id.allrecyclerview)
        view_empty= rootView.findViewById<View>(R.id.view_empty)
        tv_title= rootView.findViewById(R.id.tv_title)

        trlMind = rootView.findViewById(R.id.trl_mind)
        trlAll = rootView.findViewById(R.id.trl_all)
        ll_bg = rootView.findViewById(R.id.ll_bg)
        ll_top_bg = rootView.findViewById(R.id.ll_topbg)

        tv_tab=rootView.findViewById(R.id.tv_tab)
        bottom=rootView.findViewById(R.id.bottom)
        no_result_tv = rootView.findViewById(R.id.no_result_tv)

        ll_bg?.setBackgroundColor(resources.getColor(R.color.color_skill_all_152D1E))
        ll_top_bg?.setBackgroundColor(resources.getColor(R.color.color_skill_top_193A25))
        bottom?.setBackgroundColor(resources.getColor(R.color.color_skill_all_152D1E))
        var drawable = resources.getDrawable(R.drawable.ico_home_title_4);
        //设置边界
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        // setCompoundDrawables draws with the drawable's own bounds, unlike
        // setCompoundDrawablesWithIntrinsicBounds, so the setBounds call above is needed for the
        // left icon to appear.
        tv_tab?.setCompoundDrawables(drawable, null, null,null)

        tv_tab?.setText(activity?.resources?.getString(R.string.skills))

        // The grouped list stays hidden until loadProgram chooses which list to show. view_empty
        // stays visible until data arrives, and onResume, which finds it visible, makes the first
        // load (a second loadData here doubled the tags).
        trlAll?.setVisibility(View.GONE)

        no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
        view_empty?.setVisibility(View.VISIBLE)
        initCategory()
        initMind()
        initAll()
        // Page numbers start at 1 and are sent as the page parameter by loadProgram and
        // loadLikeProgram.
        page = 1
        tv_title?.setText(activity?.resources?.getString(R.string.all_upper))

    }


    /**
     * Only the My tag (categoryId -100) is reloaded on each start; other tags keep their lists.
     */
    override fun onStart() {
        super.onStart()
        if (categoryId == -100) {
            // from page 1, as a refresh does: a later page would be appended a second time
            page = 1
            loadLikeProgram()
        }
    }

    /**
     * Sets up the two-column grid used for the My tag and for single categories. It uses 10 dp
     * spacing and gets pull-to-refresh and load-more through SkillMindRefreshListener.
     */
    private fun initMind() {
        val marginDecoration = ScreenUtils.dp2px(requireContext(), 10f)
        mind_recyclerview?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                marginDecoration,
                false
            )
        )
        mind_recyclerview?.layoutManager = GridLayoutManager(requireContext(), 2)
        programAdapter = SkillProgramAdapter()
        programAdapter?.listener = object : SkillProgramAdapter.OnItemClickListener {
            // Locked programs (is_lock 1) ignore taps. Type 1 records the program in
            // MSApplication, resets the audio state and the bottom bar, then opens the details
            // screen. Type 2 starts an instant session through MainActivity, and other types do
            // nothing.
            override fun onProgramClick(position: Int) {
                // Taps are ignored while the list is empty.
                if (programAdapter?.itemDataList?.size!! > 0) {
                    if (programAdapter?.itemDataList?.get(position)?.is_lock != 1) {
                        if (programAdapter?.itemDataList?.get(position)?.type == 1) {
                            MSApplication.programID = (programAdapter?.itemDataList?.get(position)?.id)!!
                            MSApplication.isAudioShow=false
                            MSApplication.sessionAudio= SessionAudioBean()
                            (activity as MainActivity).sendBroadcastOnCommand(100)
                            (activity as MainActivity).sendBroadcastOnCommand(1)
                            // The bottom bar is emptied so the audio view goes away; onResume adds
                            // it back only when isAudioShow is true, and it was just set to false.
                            bottom?.removeAllViews()

                            ProgramDetailsActivty().openActivity(context, programAdapter?.itemDataList?.get(position)?.id)
                        }else if (programAdapter?.itemDataList?.get(position)?.type == 2) {
                            (activity as MainActivity).instantSession(programAdapter?.itemDataList?.get(position)?.id!!)

                        }
                    }
                }
            }
        }
        mind_recyclerview?.adapter = programAdapter
        trlMind?.setEnableRefresh(true)
        trlMind?.setEnableLoadmore(true)
        trlMind?.setHeaderView(PullRefreshView(context))
        trlMind?.setBottomView(LoadingView(context))
        trlMind?.setOverScrollHeight(25f)
        trlMind?.setOnRefreshListener(SkillMindRefreshListener(this))
    }

    /**
     * Sets up the vertical grouped list for the All tag: 7 dp spacing, vertical scrolling only,
     * and refresh/load-more through SkillAllRefreshListener.
     */
    private fun initAll() {
        val marginDecoration = ScreenUtils.dp2px(requireContext(), 7f)
        allrecyclerview?.addItemDecoration(
            SpacesItemDecoration(marginDecoration)
        )
        allrecyclerview?.setLayoutManager(
            ScrollerEnableLayoutManager(requireContext()).apply {
                isScrollVerticallyEnabled = true
                isScrollHorizontallyEnabled = false
            })
        categoryProgramAdapter = ProgramCategoryAdapter()
        categoryProgramAdapter?.listener = object : ProgramCategoryAdapter.OnItemClickListener {
            // firstP picks the category group in the adapter and secondP the program inside it;
            // the lock and type rules match the grid's handler.
            override fun onProgramClick(firstP: Int, secondP: Int) {
                if (categoryProgramAdapter?.itemDataList?.size!! > 0) {
                    if (categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.is_lock != 1
                    ) {
                        if (categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.type == 1) {
                            MSApplication.programID = (categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.id)!!
                            MSApplication.isAudioShow=false
                            MSApplication.sessionAudio= SessionAudioBean()

                            (activity as MainActivity).sendBroadcastOnCommand(100)
                            (activity as MainActivity).sendBroadcastOnCommand(1)
                            bottom?.removeAllViews()
                            ProgramDetailsActivty().openActivity(
                                context, categoryProgramAdapter?.itemDataList?.get(
                                    firstP
                                )?.programs?.get(secondP)?.id
                            )
                        }else if (categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.type == 2) {
                            (activity as MainActivity).instantSession(categoryProgramAdapter?.itemDataList?.get(
                                firstP
                            )?.programs?.get(secondP)?.id!!)

                        }
                    }
                }
            }
        }
        allrecyclerview?.adapter = categoryProgramAdapter
        trlAll?.setEnableRefresh(true)
        trlAll?.setEnableLoadmore(true)
        trlAll?.setHeaderView(PullRefreshView(context))
        trlAll?.setBottomView(LoadingView(context))
        trlAll?.setOverScrollHeight(25f)
        trlAll?.setOnRefreshListener(SkillAllRefreshListener(this))

    }

    /**
     * Sets up the horizontally scrolling tag strip. The adapter is attached later, in loadData,
     * once the tag list exists.
     */
    private fun initCategory() {

        category_recyclerview?.setLayoutManager(
            ScrollerEnableLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false).apply {
                isScrollVerticallyEnabled = false
                isScrollHorizontallyEnabled = true
            }
        )
        tagAdapter = SkillProgramTagAdapter()
        tagAdapter?.listener = object : SkillProgramTagAdapter.OnItemClickListener {
            override fun onProgramTagClick(position: Int) {
                mTagPosition = position
                // The My tag loads liked programs into the grid from page 1.
                if (tagAdapter?.itemDataList?.get(position)?.id == -100) {
                    tv_title?.setVisibility(View.VISIBLE)
                    trlAll?.setVisibility(View.GONE)
                    trlMind?.setVisibility(View.VISIBLE)
                    allTag = 1
                    categoryId = tagAdapter?.itemDataList?.get(position)?.id
                    page = 1
                    showLoading()
                    loadLikeProgram()
                } else {
                    // A real category id goes to the grid; id 0 (All) switches to grouped mode and
                    // starts from the first server category.
                    categoryId = tagAdapter?.itemDataList?.get(position)?.id
                    if (categoryId == 0) {
                        allTag = 0
                        if (mcagProgramList.size > 0) {
                            categoryId = mcagProgramList[0].id
                        }
                        // Groups from an earlier walk are dropped so the grouped list restarts
                        // from the first category.
                        cagFinalProgramList.clear()
                        categoryProgramAdapter?.itemDataList?.clear()
                        tv_title?.setVisibility(View.GONE)
                        trlAll?.setVisibility(View.VISIBLE)
                        trlMind?.setVisibility(View.GONE)

                    }else{
                        tv_title?.setVisibility(View.VISIBLE)
                        allTag = 1
                        trlAll?.setVisibility(View.GONE)
                        trlMind?.setVisibility(View.VISIBLE)
                    }

                    // In grouped mode with tags already known, the walk restarts at page 1 of the
                    // first category. With no server tags, loadData fetches them again.
                    if (allTag == 0) {
                        if (mcagProgramList.size > 0) {
                            categoryId = mcagProgramList[0].id
                            page = 1
                            showLoading()
                            loadProgram()
                        } else if (allTag == 0) {
                            showLoading()
                            loadData()
                        }

                    } else {
                        // Single category: page 1 replaces the grid contents.
                        page = 1
                        showLoading()
                        loadProgram()
                    }
                }
                // The title follows the clicked tag in every branch.
                tv_title?.setText(tagAdapter?.itemDataList?.get(position)?.name)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The audio view is rebuilt on each resume, and only when MSApplication.isAudioShow is
        // set.
        bottom?.removeAllViews()
        if (MSApplication.isAudioShow){
            (activity as MainActivity).addAudioView(bottom,3)
        }
        // If the empty view is still shown, the earlier load failed or returned nothing, so the
        // whole screen is reloaded from the "all" tag.
        // An empty My list stays: onStart has reloaded it.
        if (view_empty?.getVisibility() == View.VISIBLE && categoryId != -100) {
            allTag = 0
            showLoading()
            loadData()
        }
    }

    /**
     * Rebuilds the tag list and fetches the server tags. In grouped mode the success handler
     * starts the category walk. In flat mode loadProgram is called straight away, alongside the
     * tag request.
     */
    fun loadData() {
        mcagProgramList?.clear()
        mTagList?.clear()
        // Fixed tags come first: All with id 0 and check set to true, then My with id -100.
        val tagAll = ProgramTag(
            0,
            getString(R.string.all_upper),
            description = "",
            background = "",
            font_color = "",
            check = true
        )
        val tagMy = ProgramTag(-100, getString(R.string.my_upper))
        mTagList.add(tagAll)
        mTagList.add(tagMy)

        MSRetrofit.getInstance()
            .requestUser(ProgramService::class.java)
            .getTabTagList(3)
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramTag>>() {
                override fun onSuccess(data: ArrayList<ProgramTag>?) {
                    // Server tags follow the fixed ones in mTagList and are the only entries in
                    // mcagProgramList.
                    mTagList.addAll(data!!)
                    mcagProgramList.addAll(data)
                    if (allTag == 0) {
                        // If there are categories, the walk starts at page 1 of the first one
                        // after the old groups are cleared. If there are none, the grouped list or
                        // the empty view is shown, depending on what the adapter already holds.
                        if (mcagProgramList.size > 0) {
                            categoryId = mcagProgramList[0].id
                            page = 1
                            cagFinalProgramList?.clear()
                            categoryProgramAdapter?.itemDataList?.clear()
                            loadProgram()
                        } else {
                            if (categoryProgramAdapter?.itemDataList?.size!! > 0) {
                                trlAll?.setVisibility(View.VISIBLE)
                                view_empty?.setVisibility(View.GONE)
                            } else {
                                trlAll?.setVisibility(View.GONE)

                                no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
                                view_empty?.setVisibility(View.VISIBLE)
                            }
                            dismissLoading()
                        }
                    }
                    // The adapter is attached here, after the tags exist, and update receives a
                    // copy of mTagList.
                    category_recyclerview?.adapter = tagAdapter
                    tagAdapter?.update(mTagList.toMutableList())
                    // No server tags in grouped mode means there is nothing to show, so the
                    // grouped list is emptied and the empty view shown.
                    if (data.size <= 0) {
                        if (allTag == 0) {
                            cagFinalProgramList?.clear()
                            categoryProgramAdapter?.itemDataList?.clear()
                            categoryProgramAdapter?.notifyDataSetChanged()
                            trlAll?.setVisibility(View.GONE)
                            no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
                            view_empty?.setVisibility(View.VISIBLE)
                        }
                    }
                }

                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    // Failures always pass true as isShowMsg to the base handler, whatever value
                    // was given.
                    super.onFailure(code, message, true)
                    dismissLoading()
                }
            })

        // Flat mode does not wait for the tags: the current category's programs are requested at
        // once.
        if (allTag != 0) {
            loadProgram()
        }

    }

    /**
     * Requests one page of programs for categoryId. In flat mode the page replaces or extends the
     * grid. In grouped mode each reply is stored on its category, and the walk then decides
     * whether to fetch from the next category or flush the gathered groups to the adapter.
     */
    fun loadProgram() {
        // The visible list is set by the mode before the request is sent.
        if (allTag == 0) {
            trlAll?.setVisibility(View.VISIBLE)
            trlMind?.setVisibility(View.GONE)
        } else {
            trlAll?.setVisibility(View.GONE)
            trlMind?.setVisibility(View.VISIBLE)
        }
        val params = HashMap<String, Int>()
        params["page"] = page

        MSRetrofit.getInstance()
            .requestUser(ProgramService::class.java)
            .getProgramList(3, categoryId, params)
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramBean>>() {
                override fun onSuccess(data: ArrayList<ProgramBean>?) {
                    if (allTag == 0) {
                        // An empty page is recorded too, so the walk moves past an empty category.
                        if (data != null) {
                            // The reply is stored on the category whose id equals categoryId: page
                            // 1 replaces its programs and later pages append to them. A category
                            // joins the batch only if it ends up holding programs.
                            for (i in 0 until mcagProgramList.size) {
                                if (mcagProgramList[i].id!! == categoryId) {
                                    val programmodels: MutableList<ProgramBean> = ArrayList<ProgramBean>()
                                    if (page != 1) {
                                        if (mcagProgramList[i].programs != null && mcagProgramList[i].programs?.size!! > 0) {
                                            programmodels.addAll(mcagProgramList[i].programs!!)

                                        }

                                    }
                                    programmodels.addAll(data)
                                    mcagProgramList[i].programs = programmodels
                                    if (mcagProgramList[i].programs != null && mcagProgramList[i].programs?.size!! > 0) {
                                        cagFinalProgramList.add(mcagProgramList[i])
                                    }
                                    categoryPosition = i
                                }
                            }
                        }
                        // A short page is topped up from the next category until per_page items are collected
                        if (data!!.size < mMetaBean?.per_page!!) {
                            // Example with per_page 10: category A gives 4 items, and 0 + 4 < 10,
                            // so B is requested at page 1 with upSize 4. If B then gives 7, 4 + 7
                            // >= 10, and the batch holding A and B is flushed.
                            if (upSize !!+data.size < mMetaBean?.per_page!!) {
                                // The chain continues only while categoryPosition + 1 is a valid
                                // index. dismissLoading is not called on this path, so the loading
                                // state lasts through the chained request.
                                if (categoryPosition!! < mcagProgramList.size && categoryPosition!! + 1 < mcagProgramList.size) {
                                    categoryId = mcagProgramList[categoryPosition!! + 1].id
                                    page = 1
                                    upSize = upSize!! + data.size
                                    loadProgram()
                                } else {
                                    if (upSize!! + data.size > 0) {
                                        // This was the last category and items were gathered
                                        // (this page included), so the batch is flushed.
                                        // categoryId 0 matches no category after that, so later
                                        // load-more calls add nothing.
                                        categoryProgramAdapter?.addAndUpdate(
                                            cagFinalProgramList.toMutableList()
                                        )
                                        dismissLoading()
                                        upSize = 0
                                        cagFinalProgramList?.clear()
                                        categoryId = 0
                                    } else {
                                        // Nothing was gathered in this batch, so only the loading
                                        // state ends.
                                        dismissLoading()
                                    }

                                }
                            } else {
                                // Enough items are gathered. The next request continues this
                                // category if it has more pages; otherwise it moves to the next
                                // category at page 1.
                                if (hasNextPage()) {
                                    page++
                                } else {
                                    if (categoryPosition!! < mcagProgramList.size && categoryPosition!! + 1 < mcagProgramList.size) {
                                        categoryId = mcagProgramList[categoryPosition!! + 1].id
                                        page = 1
                                    } else if (categoryPosition!! + 1 == mcagProgramList.size) {
                                        page++
                                        if (data.size <= 0) {
                                            cagFinalProgramList?.clear()
                                        }
                                    }
                                }
                                // Flush: the gathered groups are appended to the grouped list as a
                                // copy, then the buffer and upSize are reset for the next
                                // load-more.
                                categoryProgramAdapter?.addAndUpdate(
                                    cagFinalProgramList.toMutableList()
                                )
                                upSize = 0
                                cagFinalProgramList?.clear()
                                dismissLoading()
                            }
                        } else if (data.size == mMetaBean?.per_page!!) {
                            upSize = 0
                            if (hasNextPage()) {
                                page++
                            } else {
                                if (categoryPosition!! < mcagProgramList.size && categoryPosition!! + 1 < mcagProgramList.size) {
                                    categoryId = mcagProgramList[categoryPosition!! + 1].id
                                    // the next category starts at its first page
                                    page = 1
                                }
                            }
                            categoryProgramAdapter?.addAndUpdate(
                                cagFinalProgramList.toMutableList()
                            )
                            upSize = 0
                            cagFinalProgramList?.clear()
                            dismissLoading()
                        } else {
                            // A reply longer than per_page is not flushed here; only loading ends,
                            // and the buffered groups wait for a later flush.
                            dismissLoading()
                        }


                        // Visibility is decided only when the buffer is empty, after a flush or
                        // when nothing was gathered. While a chained request is still collecting,
                        // the views are left as they are.
                        if (cagFinalProgramList.size <= 0 && categoryProgramAdapter?.itemDataList?.size!! <= 0) {
                            trlAll?.setVisibility(View.GONE)
                            no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
                            view_empty?.setVisibility(View.VISIBLE)
                        } else if (cagFinalProgramList.size <= 0) {
                            trlAll?.setVisibility(View.VISIBLE)
                            view_empty?.setVisibility(View.GONE)
                        }
                    } else {

                        // Flat mode: page 1 replaces the grid contents, and later pages append
                        // only the new items to the adapter.
                        if (page == 1) {
                            mPrograms?.clear()
                            mPrograms?.addAll(data!!)
                            programAdapter?.update(mPrograms?.toMutableList())
                        } else {
                            mPrograms!!.addAll(data!!)
                            programAdapter?.addAndUpdate(data.toMutableList())
                        }
                        // An empty grid shows the empty view with the coming-soon text.
                        if (mPrograms?.size!! > 0) {
                            trlMind?.setVisibility(View.VISIBLE)
                            view_empty?.setVisibility(View.GONE)
                        } else {
                            trlMind?.setVisibility(View.GONE)
                            no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
                            view_empty?.setVisibility(View.VISIBLE)
                        }
                        dismissLoading()
                    }

                }

                // Each reply's meta replaces mMetaBean, so per_page and last_page describe the
                // latest reply that carried meta.
                override fun onSuccessMeta(meta: MetaBean?) {
                    super.onSuccessMeta(meta)
                    mMetaBean = meta
                    hasNextPage()
                }

                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                    dismissLoading()
                }

            })
    }

    /**
     * Loads one page of liked programs into the grid, showing its own loading state. When the
     * result is empty, it shows a hint about liked content instead of the coming-soon text.
     */
    fun loadLikeProgram() {
        showLoading()
        val params = HashMap<String, Int>()
        params["page"] = page
        MSRetrofit.getInstance()
            .requestUser(ProgramService::class.java)
            .getProgramLikeList(3, params)
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramBean>>() {
                override fun onSuccess(data: ArrayList<ProgramBean>?) {
                    if (page == 1) {
                        mPrograms?.clear()
                        mPrograms?.addAll(data!!)
                        programAdapter?.update(mPrograms?.toMutableList())
                    } else {
                        mPrograms!!.addAll(data!!)
                        programAdapter?.addAndUpdate(data.toMutableList())
                    }
                    if (mPrograms?.size!! > 0) {
                        trlMind?.setVisibility(View.VISIBLE)
                        view_empty?.setVisibility(View.GONE)
                    } else {
                        trlMind?.setVisibility(View.GONE)
                        no_result_tv?.setText(getString(R.string.Find_here_all_the_contents_that_you_liked))
                        view_empty?.setVisibility(View.VISIBLE)
                    }
                    dismissLoading()
                }

                override fun onSuccessMeta(meta: MetaBean?) {
                    super.onSuccessMeta(meta)
                    mMetaBean = meta
                    hasNextPage()
                }

                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                    dismissLoading()
                }

            })
    }

    /**
     * True while page is below last_page from the latest meta, and false before any meta has
     * arrived. Example: page 2 with last_page 3 gives true, and page 3 gives false.
     */
    fun hasNextPage(): Boolean {
        if (mMetaBean == null) return false
        return page < mMetaBean?.last_page!!
    }
}
