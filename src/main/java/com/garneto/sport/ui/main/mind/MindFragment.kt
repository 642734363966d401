/*
 * Shows programs chosen from a horizontal strip of tags: an All tag, a My tag for liked programs,
 * and then categories fetched from the server. The All tag fills a vertical list of categories
 * with their programs, while My and any single category fill a two-column grid; allTag decides
 * which of the two refresh layouts is shown. loadData rebuilds the tag strip and, in All mode,
 * starts loadProgram, which walks the categories in order and gathers short pages until a page's
 * worth is ready before appending them. page, categoryId, upSize and mMetaBean are paging state
 * shared by every request, so each new listing sets page back to 1 before its first call. Tapping
 * an unlocked program either starts an instant session or opens its details screen.
 */
package com.garneto.sport.ui.main.mind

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
import com.garneto.sport.ui.main.mind.adapter.MindProgramAdapter
import com.garneto.sport.ui.main.mind.adapter.MindProgramTagAdapter
import com.garneto.sport.ui.main.mind.adapter.ProgramCategoryAdapter
import com.garneto.sport.ui.main.mind.bean.ProgramTag
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.ui.main.program.bean.SessionAudioBean
import com.garneto.sport.util.GridSpacingItemDecoration
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.ScrollerEnableLayoutManager
import com.garneto.sport.util.SpacesItemDecoration
import com.garneto.sport.view.PullRefreshView

class MindFragment : BaseFragment() {

    var no_result_tv: TextView? = null
    var view_empty: View? = null
    var tv_title: TextView? = null
    var tv_tab: TextView? = null

    var trlMind: TwinklingRefreshLayout?=null
    var trlAll: TwinklingRefreshLayout?=null

    var ll_bg: LinearLayout? = null
    var ll_top_bg: LinearLayout? = null
    var bottom: LinearLayout? = null

    /**
     * The 1-based page number sent with the next program request; hasNextPage compares it with
     * last_page from the latest meta.
     */
    var page: Int = 0
    /**
     * 0 selects the All tag, -100 the My tag, and any other value a server category. In All mode
     * it holds the category whose page is being fetched.
     */
    var categoryId: Int? = 0
    var mTagPosition: Int = 0
    /**
     * 0 puts the screen in All mode, showing the category list in trlAll; 1 puts it in grid mode,
     * showing trlMind. It starts at 0, so the first load from initView runs in All mode.
     */
    var allTag: Int? = 0
    /**
     * Index in mcagProgramList of the category that the last All-mode response matched;
     * loadProgram moves on to the entry after it.
     */
    var categoryPosition: Int? = 0
    /**
     * Number of programs gathered in All mode since the list was last appended to. It is compared
     * with per_page to decide whether to show them or to fetch the next category.
     */
    var upSize: Int? = 0

    /**
     * Paging meta of the most recent program or liked-list response, stored by onSuccessMeta and
     * read for per_page and last_page.
     */
    var mMetaBean: MetaBean? = null
    var programAdapter: MindProgramAdapter? = null
    var categoryProgramAdapter: ProgramCategoryAdapter? = null
    var tagAdapter: MindProgramTagAdapter? = null

    var category_recyclerview: RecyclerView? = null
    var mind_recyclerview: RecyclerView? = null
    var allrecyclerview: RecyclerView? = null

    /**
     * The tag strip in display order: All (id 0), My (id -100), then the server's tags.
     */
    var mTagList = ArrayList<ProgramTag>()
    /**
     * Holds only the server's categories, in server order; each entry's programs list collects the
     * pages fetched for it in All mode.
     */
    var mcagProgramList = ArrayList<ProgramTag>()
    /**
     * Categories waiting for the next append to the All list; it is emptied after each append.
     */
    var cagFinalProgramList = ArrayList<ProgramTag>()
    /**
     * Programs shown in the grid. A page-1 response replaces it and a later page is appended, so
     * its size drives the empty-view check.
     */
    var mPrograms = ArrayList<ProgramBean>()


    override fun getLayoutId(): Int {
        return R.layout.fragment_mind
    }

    override fun initView(rootView: View) {
        category_recyclerview = rootView.findViewById(R.id.category_recyclerview)
        mind_recyclerview = rootView.findViewById(R.id.mind_recyclerview)
        allrecyclerview = rootView.findViewById(R.id.allrecyclerview)
        view_empty = rootView.findViewById(R.id.view_empty)
        tv_title = rootView.findViewById(R.id.tv_title)

        trlMind = rootView.findViewById(R.id.trl_mind)
        trlAll = rootView.findViewById(R.id.trl_all)

        ll_bg = rootView.findViewById(R.id.ll_bg)
        ll_top_bg = rootView.findViewById(R.id.ll_topbg)
        tv_tab = rootView.findViewById(R.id.tv_tab)
        bottom = rootView.findViewById(R.id.bottom)
        no_result_tv = rootView.findViewById(R.id.no_result_tv)
        ll_bg?.setBackgroundColor(resources.getColor(R.color.color_mind_all_1D1550))
        ll_top_bg?.setBackgroundColor(resources.getColor(R.color.color_mind_top_170A3E))
        bottom?.setBackgroundColor(resources.getColor(R.color.color_mind_all_1D1550))
        val drawableLeft = resources.getDrawable(R.drawable.ico_home_title_6)
        // setCompoundDrawables draws a drawable only inside its bounds, so the bounds are first
        // set to the drawable's minimum size; without this the icon has zero size.
        drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
        tv_tab?.setCompoundDrawables(drawableLeft, null, null, null)
        tv_tab?.text = activity?.resources?.getString(R.string.mind)

        // The layouts and adapters must exist before loadData runs, because its callbacks fill
        // them.
        initCategory()
        initMind()
        initAll()
        page = 1
        tv_title?.text = activity?.resources?.getString(R.string.all_upper)
        loadData()


    }

    override fun onStart() {
        super.onStart()
        if (categoryId == -100) {
            // from page 1, as a refresh does: a later page would be appended a second time
            page = 1
            loadLikeProgram()
        }
    }

    private fun initMind() {
        // 10 dp converted to pixels, used as the spacing for the two-column grid decoration.
        val top = ScreenUtils.dp2px(requireContext(), 10f)

        mind_recyclerview?.addItemDecoration(GridSpacingItemDecoration(2, top, false))

        mind_recyclerview?.layoutManager = GridLayoutManager(requireContext(), 2)
        programAdapter =
            MindProgramAdapter()
        programAdapter!!.listener = object : MindProgramAdapter.OnItemClickListener {
            override fun onProgramClick(position: Int) {

                // Same rule as the category list: a program with is_lock 1 does nothing, and a
                // missing is_lock counts as unlocked. Type 2 starts an instant session in
                // MainActivity, type 1 opens the details screen, and any other type does nothing.
                val count = programAdapter?.itemDataList?.size ?: throw NullPointerException()
                if (count > 0) {
                    val isLock = programAdapter?.itemDataList?.get(position)?.is_lock ?: 0
                    if (isLock != 1) {
                        if (programAdapter?.itemDataList?.get(position)?.type != 1) {
                            val type = programAdapter?.itemDataList?.get(position)?.type
                            if (type != null && type == 2) {
                                (activity as MainActivity).instantSession(
                                    programAdapter?.itemDataList?.get(position)?.id ?: throw NullPointerException()
                                )
                            }
                        } else {
                            // Before the details screen opens, the program id is stored app-wide,
                            // the session audio is reset and commands 100 and 1 are broadcast in
                            // that order. With isAudioShow false, onResume will not put the audio
                            // view back into bottom on return unless something sets the flag
                            // again.
                            MSApplication.programID =
                                programAdapter?.itemDataList?.get(position)?.id ?: throw NullPointerException()
                            MSApplication.isAudioShow = false
                            MSApplication.sessionAudio = SessionAudioBean()
                            (activity as MainActivity).sendBroadcastOnCommand(100)
                            (activity as MainActivity).sendBroadcastOnCommand(1)
                            bottom?.removeAllViews()
                            ProgramDetailsActivty().openActivity(
                                context,
                                programAdapter?.itemDataList?.get(position)?.id
                            )
                        }
                    }
                }
            }
        }
        mind_recyclerview?.adapter = programAdapter
        // Pull-to-refresh and load-more are both enabled; the listener is given this fragment
        // instance.
        trlMind?.setEnableRefresh(true)
        trlMind?.setEnableLoadmore(true)
        trlMind?.setHeaderView(PullRefreshView(context))
        trlMind?.setBottomView(LoadingView(context))
        trlMind?.setOverScrollHeight(25f)


        trlMind?.setOnRefreshListener(MindFragmentInitMindListener(this))
    }


    private fun initAll() {
        val top = ScreenUtils.dp2px(requireContext(), 7f)
        // 7 dp converted to pixels, used as the gap between category rows.
        allrecyclerview?.addItemDecoration(SpacesItemDecoration(top))
        // The category list scrolls only vertically, set through ScrollerEnableLayoutManager's
        // flags.
        if (allrecyclerview != null) {
            val mLayoutManager =
                ScrollerEnableLayoutManager(requireContext())
            mLayoutManager.isScrollVerticallyEnabled = true
            mLayoutManager.isScrollHorizontallyEnabled = false
            allrecyclerview!!.layoutManager = mLayoutManager
        }

        val adapter = ProgramCategoryAdapter()
        adapter.listener = object : ProgramCategoryAdapter.OnItemClickListener {
            override fun onProgramClick(firstP: Int, secondP: Int) {
                // Same click rules as the grid, but the program is the entry at secondP in the
                // programs of category firstP.
                val count = categoryProgramAdapter?.itemDataList?.size ?: throw NullPointerException()
                if (count > 0) {

                    val isLock = categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.is_lock ?: 0

                    if (isLock != 1) {
                        if (categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.type != 1) {
                            val type = categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.type
                            if (type != null && type == 2) {
                                (activity as MainActivity).instantSession(
                                    categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.id
                                        ?: throw NullPointerException()
                                )
                            }
                        } else {
                            MSApplication.programID =
                                categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.id
                                    ?: throw NullPointerException()
                            MSApplication.isAudioShow = false
                            MSApplication.sessionAudio = SessionAudioBean()
                            (activity as MainActivity).sendBroadcastOnCommand(100)
                            (activity as MainActivity).sendBroadcastOnCommand(1)
                            bottom?.removeAllViews()
                            ProgramDetailsActivty().openActivity(
                                context,
                                categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.id
                            )
                        }
                    }
                }
            }
        }
        // The field is set after the listener is built; the listener reads categoryProgramAdapter
        // when a click happens, not when it is created.
        categoryProgramAdapter = adapter
        allrecyclerview?.adapter = categoryProgramAdapter
        trlAll?.setEnableRefresh(true)
        trlAll?.setEnableLoadmore(true)
        trlAll?.setHeaderView(PullRefreshView(context))
        trlAll?.setBottomView(LoadingView(context))
        trlAll?.setOverScrollHeight(25f)

        trlAll?.setOnRefreshListener(MindFragmentInitAllListener(this))
    }

    private fun initCategory() {
        if (category_recyclerview != null) {
            val mLayoutManager =
                ScrollerEnableLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            mLayoutManager.isScrollVerticallyEnabled = false
            mLayoutManager.isScrollHorizontallyEnabled = true
            category_recyclerview!!.layoutManager = mLayoutManager
        }

        // This adapter is attached to category_recyclerview only when the tag request in loadData
        // succeeds, so the strip stays empty until then.
        tagAdapter =
            MindProgramTagAdapter()
        tagAdapter!!.listener = object : MindProgramTagAdapter.OnItemClickListener {
            override fun onProgramTagClick(position: Int) {
                mTagPosition = position
                // The My tag switches to grid mode and fetches liked programs from page 1;
                // loadLikeProgram shows its own loading indicator as well.
                if (tagAdapter?.itemDataList?.get(position)?.id == -100) {
                    tv_title?.visibility = View.VISIBLE
                    trlAll?.visibility = View.GONE
                    trlMind?.visibility = View.VISIBLE
                    allTag = 1
                    categoryId = tagAdapter?.itemDataList?.get(position)?.id

                    page = 1

                    showLoading()

                    loadLikeProgram()
                } else {
                    // Any other tag, including one with a null id, switches to grid mode for that
                    // category. The All tag (id 0) switches to All mode, aims at the first server
                    // category and drops the list's current data, so the walk starts from an empty
                    // list.
                    categoryId = tagAdapter?.itemDataList?.get(position)?.id
                    if (categoryId == null || categoryId != 0) {
                        tv_title?.visibility = View.VISIBLE
                        allTag = 1
                        trlAll?.visibility = View.GONE
                        trlMind?.visibility = View.VISIBLE
                    } else {
                        allTag = 0
                        if (mcagProgramList.size > 0) {
                            categoryId = mcagProgramList[0].id
                        }
                        cagFinalProgramList.clear()
                        categoryProgramAdapter?.itemDataList?.clear()
                        tv_title?.visibility = View.GONE
                        trlAll?.visibility = View.VISIBLE
                        trlMind?.visibility = View.GONE
                    }

                    // In All mode with no categories known yet, loadData fetches the tags first
                    // and its callback then starts the walk. Either way the first request uses
                    // page 1.
                    if (allTag != null && allTag == 0) {
                        // allTag等于0的时候选中词条及全部标签.

                        if (mcagProgramList.size > 0) {
                            categoryId = mcagProgramList[0].id
                            page = 1

                            showLoading()
                            loadProgram()
                        } else {
                            if (allTag == 0) loadData()
                        }
                    } else {
                        page = 1
                        showLoading()
                        loadProgram()
                    }
                }
                // The grid's title shows the chosen tag's name; in All mode the title is hidden.
                tv_title?.text = tagAdapter?.itemDataList?.get(position)?.name
            }

        }
    }


    override fun onResume() {
        super.onResume()

        // The audio view is removed first so it is never added twice, and it is added back to
        // bottom only while MSApplication.isAudioShow is set.
        bottom?.removeAllViews()
        if (MSApplication.isAudioShow) {
            (activity as MainActivity).addAudioView(
                bottom,
                1
            )
        }
        // An empty view still showing means the last load gave nothing, so the screen falls back
        // to the All tag and reloads. An empty My list stays: onStart has reloaded it.
        if (view_empty?.visibility == View.VISIBLE && categoryId != -100) {
            // Resetting allTag to 0 makes loadData start over from the first category.
            allTag = 0
            showLoading()
            loadData()
        }
    }


    fun loadData() {


        // Both tag lists are rebuilt on every call, so calling again does not duplicate tags.
        mcagProgramList.clear()
        // Category
        mTagList.clear()
        val tagAll = ProgramTag(
            0,
            getString(R.string.all_upper),
            "",
            "",
            "",
            true
        )
        val tagMy =
            ProgramTag(-100, getString(R.string.my_upper))
        mTagList.add(tagAll)
        mTagList.add(tagMy)


        // Fetches the tag list; the subscription is bound to the host activity's lifecycle through
        // bindToLifecycle.
        MSRetrofit.getInstance().requestUser(ProgramService::class.java).getTabTagList(1)
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramTag>>() {

                override fun onSuccess(data: ArrayList<ProgramTag>?) {
                    // Server tags follow All and My in the strip, and on their own they form the
                    // category list that All mode walks.
                    mTagList.addAll(data!!)
                    mcagProgramList.addAll(data)
                    // In All mode the walk begins at the first category, page 1, with both the
                    // waiting list and the shown list emptied.
                    if (allTag != null && allTag == 0) {

                        if (mcagProgramList.size > 0) {
                            categoryId = mcagProgramList[0].id


                            page = 1
                            cagFinalProgramList.clear()
                            categoryProgramAdapter?.itemDataList?.clear()


                            loadProgram()
                        } else {
                            // With no categories, the list stays visible only if it still holds
                            // items; otherwise the empty view shows the incoming-content text.
                            var size =
                                categoryProgramAdapter?.itemDataList?.size ?: throw NullPointerException()

                            if (size > 0) {
                                trlAll?.visibility = View.VISIBLE
                                view_empty?.visibility = View.GONE
                            } else {
                                trlAll?.visibility = View.GONE
                                no_result_tv?.text = getString(R.string.great_content_incoming_soon)
                                view_empty?.visibility = View.VISIBLE
                            }
                            dismissLoading()
                        }
                    }
                    // The strip is attached here and filled with a copy of mTagList.
                    category_recyclerview?.adapter = tagAdapter
                    tagAdapter?.update(mTagList.toMutableList())


                    // An empty tag list in All mode clears the list data and shows the empty view,
                    // whatever the branch above decided.
                    if (data.size <= 0) {
                        if (allTag != null && allTag == 0) {

                            cagFinalProgramList.clear()
                            categoryProgramAdapter?.itemDataList?.clear()
                            categoryProgramAdapter?.notifyDataSetChanged()
                            trlAll?.visibility = View.GONE
                            no_result_tv?.text = getString(R.string.great_content_incoming_soon)
                            view_empty?.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onFailure(errorCode: Int, msg: String, isShowMsg: Boolean) {
                    // Errors are always shown, because isShowMsg is passed as true, and the
                    // loading indicator is closed.
                    super.onFailure(errorCode, msg, true)
                    dismissLoading()
                }
            })


        // Program
        if (allTag == 0) {
            // In All mode, programs load only from the tag callback, once the first category id is
            // known. Otherwise loadProgram runs at once with the current categoryId, alongside the
            // tag request.
            return
        }
        loadProgram()
    }

    fun loadProgram() {

        // Shows the layout that will receive this response before the request is sent.
        if (allTag != null && allTag == 0) {
            trlAll?.visibility = View.VISIBLE
            trlMind?.visibility = View.GONE
        } else {
            trlAll?.visibility = View.GONE
            trlMind?.visibility = View.VISIBLE
        }
        val map = HashMap<String, Int>()
        // The page number is the only entry in the query map; categoryId is passed as a separate
        // argument.
        map["page"] = page


        MSRetrofit.getInstance().requestUser(ProgramService::class.java).getProgramList(
            1,
            categoryId,
            map
        )
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramBean>>() {
                override fun onSuccess(data: ArrayList<ProgramBean>?) {
                    if (allTag != null && allTag == 0) {

                        // Finds the requested category. For page 1 its programs become this page;
                        // for a later page this page is added after the pages fetched before. An
                        // empty page leaves programs unchanged. The category joins the waiting
                        // list only if it holds programs. A null id in any entry throws.
                        for (i in 0 until mcagProgramList.size) {
                            if ((mcagProgramList[i].id ?: throw NullPointerException()) == categoryId) {
                                val list = ArrayList<ProgramBean>()
                                if (page != 1) {
                                    // page不是1,需要把之前的数据也带上
                                    if (mcagProgramList[i].programs != null) {
                                        if ((mcagProgramList[i].programs?.size
                                                ?: throw NullPointerException()) > 0
                                        ) {
                                            list.addAll(mcagProgramList[i].programs ?: throw NullPointerException())
                                        }
                                    }
                                }

                                if (data != null && data.size > 0) {
                                    list.addAll(data)
                                    mcagProgramList[i].programs = list
                                }

                                if (mcagProgramList[i].programs != null && mcagProgramList[i].programs!!.size > 0) {
                                    cagFinalProgramList.add(mcagProgramList[i])
                                }
                                categoryPosition = i
                            }
                        }


                        // From here the size of the page decides the next step. per_page comes
                        // from mMetaBean, which must already be set.
                        val size = data!!.size
                        val per_page = mMetaBean!!.per_page ?: throw NullPointerException()

                        // Example with per_page 10: category A returns 4 items with upSize 0, so 0
                        // + 4 < 10 and B's page 1 is fetched with upSize 4. B returns 7: 4 + 7 =
                        // 11 >= 10, so A and B are appended together, and the next load-more asks
                        // for B's next page or for C's first.
                        if (size < per_page) {
                            // Short page: keep filling from the following categories
                            if ((upSize ?: throw NullPointerException()) + data.size >=
                                (mMetaBean!!.per_page ?: throw NullPointerException())
                            ) {
                                upSize = upSize!! + data.size
                                // hasNextPage reads the stored meta. If this category has more
                                // pages, the next load asks for its next page; otherwise it moves
                                // on to the following category at page 1.
                                if (hasNextPage()) {
                                    page++
                                } else {
                                    if ((categoryPosition ?: throw NullPointerException()) < mcagProgramList.size) {
                                        if (categoryPosition!! + 1 < mcagProgramList.size) {
                                            categoryId = mcagProgramList[categoryPosition!! + 1].id
                                            page = 1
                                        }
                                    }

                                    // On the last category page is still incremented. If this page
                                    // was empty, the waiting list is emptied, so the append below
                                    // adds nothing.
                                    if (categoryPosition!! + 1 == mcagProgramList.size) {
                                        if (data.size <= 0) {
                                            cagFinalProgramList.clear()
                                        }
                                        page++
                                    }
                                }

                                // The waiting categories are appended, and the counter and the
                                // waiting list are reset for the next load-more.
                                categoryProgramAdapter?.addAndUpdate(
                                    cagFinalProgramList.toMutableList()
                                )

                                dismissLoading()
                                upSize = 0
                                cagFinalProgramList.clear()
                            } else {
                                // Not enough gathered yet. While a following category exists, its
                                // first page is fetched at once and this page's size is added to
                                // upSize, so one load-more can chain several requests.
                                if ((categoryPosition ?: throw NullPointerException()) < mcagProgramList.size) {
                                    if (categoryPosition!! + 1 < mcagProgramList.size) {
                                        categoryId = mcagProgramList[categoryPosition!! + 1].id
                                        page = 1
                                        upSize = upSize?.plus(data.size)
                                        loadProgram()
                                    } else {
                                        // There are no more categories. Whatever was gathered,
                                        // this page included, is shown; if nothing was gathered,
                                        // only the loading indicator is dismissed. categoryId
                                        // returns to 0, the All tag's id.
                                        if ((upSize ?: throw NullPointerException()) + data.size > 0) {
                                            categoryProgramAdapter?.addAndUpdate(
                                                cagFinalProgramList.toMutableList()
                                            )
                                            dismissLoading()
                                            upSize = 0
                                            cagFinalProgramList.clear()
                                            categoryId = 0
                                        } else {
                                            dismissLoading()
                                        }
                                    }
                                } else {
                                    // categoryPosition is at or past the end of the list, for
                                    // example when mcagProgramList is empty. Whatever was gathered
                                    // is shown; otherwise only the loading indicator closes.
                                    if ((upSize ?: throw NullPointerException()) > 0) {
                                        categoryProgramAdapter?.addAndUpdate(cagFinalProgramList.toMutableList())
                                        dismissLoading()
                                        upSize = 0
                                        cagFinalProgramList.clear()
                                        categoryId = 0
                                    } else {
                                        dismissLoading()
                                    }
                                }
                            }
                        } else {
                            // A full page: the waiting categories are appended at once, and the
                            // next request is this category's next page or the first page of the
                            // following category.
                            if (data != null && data.size == (mMetaBean!!.per_page ?: throw NullPointerException())) {
                                // 正好装
                                upSize = 0
                                if (hasNextPage()) {
                                    page++
                                } else {
                                    if ((categoryPosition ?: throw NullPointerException()) < mcagProgramList.size) {
                                        if (categoryPosition!! + 1 < mcagProgramList.size) {
                                            categoryId = mcagProgramList[categoryPosition!! + 1].id
                                            // the next category starts at its first page
                                            page = 1
                                        }
                                    }
                                }
                                categoryProgramAdapter?.addAndUpdate(cagFinalProgramList.toMutableList())
                                dismissLoading()
                                upSize = 0
                                cagFinalProgramList.clear()
                            } else {
                                // A page larger than per_page appends nothing; only the loading
                                // indicator closes.
                                dismissLoading()
                            }

                        }
                        // When nothing is waiting, the list shows if it holds any category;
                        // otherwise the empty view shows the incoming-content text. After a
                        // chained request the waiting list is not empty, so the layout is left
                        // alone.
                        if (cagFinalProgramList.size <= 0) {
                            if ((categoryProgramAdapter?.itemDataList?.size
                                    ?: throw NullPointerException()) > 0
                            ) {
                                trlAll?.visibility = View.VISIBLE
                                view_empty?.visibility = View.GONE
                            } else {
                                trlAll?.visibility = View.GONE
                                no_result_tv?.text = getString(R.string.great_content_incoming_soon)
                                view_empty?.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // Grid mode. Page 1 replaces the grid; a later page appends only the new
                        // items to the adapter, while mPrograms keeps the whole list for the empty
                        // check.
                        if (page == 1) {
                            mPrograms.clear()
                            mPrograms.addAll(data!!)
                            programAdapter?.update(mPrograms.toMutableList())
                        } else {
                            mPrograms.addAll(data!!)
                            programAdapter?.addAndUpdate(data.toMutableList())
                        }

                        if (mPrograms.size > 0) {
                            trlMind?.visibility = View.VISIBLE
                            view_empty?.visibility = View.GONE
                        } else {
                            trlMind?.visibility = View.GONE
                            no_result_tv?.text = getString(R.string.great_content_incoming_soon)
                            view_empty?.visibility = View.VISIBLE
                        }
                        dismissLoading()
                    }
                }

                override fun onSuccessMeta(meta: MetaBean?) {
                    super.onSuccessMeta(meta)
                    // Keeps this response's paging meta for hasNextPage and for the per_page
                    // checks in onSuccess.
                    mMetaBean = meta
                    hasNextPage()
                }

                override fun onFailure(errorCode: Int, msg: String, isShowMsg: Boolean) {
                    super.onFailure(errorCode, msg, true)
                    // Errors are always shown and the loading indicator is closed; the paging
                    // state is left as it was.
                    dismissLoading()
                }
            })
    }

    /**
     * Liked programs for the My tag, paged the same way as grid mode; callers set page before
     * calling.
     */
    fun loadLikeProgram() {
        showLoading()
        val map = HashMap<String, Int>()
        map["page"] = page

        MSRetrofit.getInstance().requestUser(ProgramService::class.java).getProgramLikeList(
            1,
            map
        )
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramBean>>() {
                override fun onSuccess(data: ArrayList<ProgramBean>?) {
                    // Page 1 replaces the grid, which is what onStart relies on when it refetches;
                    // later pages append only the new items to the adapter.
                    if (page == 1) {
                        mPrograms.clear()
                        mPrograms.addAll(data!!)
                        programAdapter?.update(mPrograms.toMutableList())
                    } else {
                        mPrograms.addAll(data!!)
                        programAdapter?.addAndUpdate(data.toMutableList())
                    }



                    if (mPrograms.size > 0) {
                        trlMind?.visibility = View.VISIBLE
                        view_empty?.visibility = View.GONE
                    } else {
                        trlMind?.visibility = View.GONE
                        // The empty view gets its own text for the liked list.
                        no_result_tv?.text = getString(R.string.Find_here_all_the_contents_that_you_liked)
                        view_empty?.visibility = View.VISIBLE
                    }

                    dismissLoading()
                }

                override fun onSuccessMeta(meta: MetaBean?) {
                    super.onSuccessMeta(meta)
                    mMetaBean = meta
                    // Stores the liked list's meta, so hasNextPage then measures pages of the
                    // liked list.
                    hasNextPage()
                }

                override fun onFailure(errorCode: Int, msg: String, isShowMsg: Boolean) {
                    super.onFailure(errorCode, msg, true)
                    dismissLoading()
                }
            })
    }

    /**
     * True while page is below last_page of the stored meta, and false before any meta arrives; a
     * meta without last_page throws. Example: page 2 with last_page 3 gives true, and page 3 gives
     * false.
     */
    fun hasNextPage(): Boolean {
        val meta = mMetaBean ?: return false
        val lastPage = meta.last_page ?: throw NullPointerException()
        return page < lastPage
    }


}
