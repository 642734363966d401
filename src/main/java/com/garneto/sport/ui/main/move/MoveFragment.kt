/*
 * Shows the move section as a horizontal strip of tags above one of two refreshable lists. The
 * grouped list in trlAll is used for the All tag (id 0), and the two-column grid in trlMind is
 * used for My (id -100) or any single category. Tag taps, onStart and onResume set the shared
 * fields page, categoryId and allTag, then call loadData, loadProgram or loadLikeProgram. Their
 * callbacks fill the adapters and switch view_empty on or off. For All, loadProgram walks
 * mcagProgramList one category at a time and gathers the results in cagFinalProgramList until a
 * page's worth of programs is collected. Paging relies on mMetaBean, which onSuccessMeta stores
 * and hasNextPage compares with page.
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
import com.garneto.sport.ui.main.mind.adapter.MoveProgramAdapter
import com.garneto.sport.ui.main.mind.adapter.MoveProgramTagAdapter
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

class MoveFragment : BaseFragment(){

    /**
     * One-based page number sent as the "page" query value. It is set to 1 before every first-page
     * load, and only loadProgram's All branch advances it by itself.
     */
    var page: Int = 0
    /**
     * Category passed to getProgramList. The value -100 is set only by tapping My, and onStart and
     * onResume check for it. The All tag's 0 is replaced by the first server category before any
     * program request is made.
     */
    var categoryId: Int? = 0
    /**
     * 0 while the grouped All list is active, 1 for My or a single category; loadData and
     * loadProgram branch on it, and null counts as not 0.
     */
    var allTag: Int? = 0
    /**
     * Index in mcagProgramList of the category whose page arrived last, used to pick the next
     * category once this one runs out.
     */
    var categoryPosition: Int? = 0
    /**
     * Running count of programs gathered from short pages of successive categories in the All
     * walk, reset to 0 each time a batch goes to the adapter.
     */
    var upSize: Int? = 0
    var category_recyclerview: RecyclerView? = null
    var mind_recyclerview: RecyclerView? = null
    /**
     * Refresh layout around the grouped All list; the loaders show it only while allTag is 0.
     */
    var trlAll: TwinklingRefreshLayout? = null
    var allrecyclerview: RecyclerView? = null
    var tagAdapter: MoveProgramTagAdapter? = null
    var programAdapter: MoveProgramAdapter? = null
    var categoryProgramAdapter: ProgramCategoryAdapter? = null
    /**
     * Tags for the strip: All and My first, then the server tags in their order.
     */
    var mTagList = ArrayList<ProgramTag>()
    /**
     * Server tags only; during the All walk each one also stores the programs accumulated for it
     * in programs.
     */
    var mcagProgramList = ArrayList<ProgramTag>()
    /**
     * Categories gathered for the next addAndUpdate of the grouped adapter; it is cleared after
     * each hand-off.
     */
    var cagFinalProgramList = ArrayList<ProgramTag>()
    /**
     * Programs shown in the grid for My or a single category; page 1 replaces them, later pages
     * append.
     */
    var mPrograms = ArrayList<ProgramBean>()
    var trlMind: TwinklingRefreshLayout? = null
    /**
     * Paging meta from the latest onSuccessMeta; while it is null hasNextPage returns false.
     */
    var mMetaBean: MetaBean? = null
    var mTagPosition: Int = 0
    var tv_title: TextView? = null
    var ll_bg: LinearLayout? = null
    var ll_top_bg: LinearLayout? = null
    var tv_tab: TextView? = null
    /**
     * Empty-state panel; onResume reads its visibility to decide whether to refetch, so each load
     * path sets it.
     */
    var view_empty: View? = null
    var no_result_tv: TextView? = null
    var bottom: LinearLayout? = null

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

        ll_bg?.setBackgroundColor(resources?.getColor(R.color.color_move_all_2C1C1C)!!)
        ll_top_bg?.setBackgroundColor(resources?.getColor(R.color.color_move_top_6f2121)!!)
        bottom?.setBackgroundColor(resources?.getColor(R.color.color_move_all_2C1C1C)!!)

        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the drawable's own
        // bounds, so the bounds are set to its minimum size first or the icon would not be drawn.
        val drawable = resources.getDrawable(R.drawable.ico_home_title_3)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_tab?.setCompoundDrawables(drawable, null, null, null)

        tv_tab?.text = activity?.resources?.getString(R.string.move)

        initCategory()
        initMind()
        initAll()
        page = 1

        tv_title?.text = activity?.resources?.getString(R.string.all_upper)

        // The empty view is shown until the first load fills a list; onResume, which finds it
        // visible, makes that first load (a second loadData here doubled the tags).
        trlAll?.setVisibility(View.GONE)
        no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
        view_empty?.setVisibility(View.VISIBLE)
    }

    override fun onStart() {
        super.onStart()
        // categoryId is -100 only after My was tapped, so while My is selected each start reloads
        // the liked list.
        if (categoryId != null && categoryId == -100) {
            // from page 1, as a refresh does: a later page would be appended a second time
            page = 1
            loadLikeProgram()
        }
    }


    /**
     * Sets up the grid shared by My and single categories: two columns with 10dp gaps, plus
     * pull-to-refresh and load-more on trlMind.
     */
    private fun initMind() {
        val selectItemSpace = ScreenUtils.dp2px(requireContext(), 10f)
        mind_recyclerview?.addItemDecoration(GridSpacingItemDecoration(2, selectItemSpace, false))
        mind_recyclerview?.layoutManager = GridLayoutManager(requireContext(), 2)

        programAdapter = MoveProgramAdapter()
        programAdapter!!.listener = object : MoveProgramAdapter.OnItemClickListener {
            override fun onProgramClick(position: Int) {
                // Clicks are handled by type. A locked program (is_lock 1) is ignored, and type 2
                // starts an instant session through MainActivity. Type 1 opens the program
                // details, and any other type does nothing.
                if (programAdapter?.itemDataList?.size!! > 0) {
                    if (programAdapter?.itemDataList?.get(position)?.is_lock != null && programAdapter?.itemDataList?.get(position)?.is_lock == 1) {
                        // locked programs do nothing
                    } else if (programAdapter?.itemDataList?.get(position)?.type == null || programAdapter?.itemDataList?.get(position)?.type != 1) {
                        if (programAdapter?.itemDataList?.get(position)?.type != null && programAdapter?.itemDataList?.get(position)?.type == 2) {
                            (activity as MainActivity).instantSession(programAdapter?.itemDataList?.get(position)?.id!!)
                        }
                    } else {
                        // Before the details open, the global audio state is reset: programID is
                        // set, the audio bar is flagged as hidden and an empty SessionAudioBean is
                        // stored. MainActivity is then sent commands 100 and then 1.
                        MSApplication.programID = programAdapter?.itemDataList?.get(position)?.id!!
                        MSApplication.isAudioShow = false
                        MSApplication.sessionAudio = SessionAudioBean()
                        (activity as MainActivity).sendBroadcastOnCommand(100)
                        (activity as MainActivity).sendBroadcastOnCommand(1)

                        // The audio bar is removed here; onResume adds it back only when
                        // MSApplication.isAudioShow is true, which was just set to false.
                        bottom?.removeAllViews()
                        ProgramDetailsActivty().openActivity(context, programAdapter?.itemDataList?.get(position)?.id)
                    }
                }
            }
        }

        mind_recyclerview?.adapter = programAdapter
        trlMind?.setEnableRefresh(true)
        trlMind?.setEnableLoadmore(true)
        trlMind?.setHeaderView(PullRefreshView(context))
        trlMind?.setBottomView(LoadingView(context))
        //设置超过高度可以顶出
        trlMind?.setOverScrollHeight(25f)
        trlMind?.setOnRefreshListener(MoveMindRefreshListener(this))
    }

    /**
     * Sets up the vertical grouped list used by All: each item is a category holding its own
     * programs, spaced 7dp, and horizontal scrolling is turned off.
     */
    private fun initAll() {
        val selectItemSpace = ScreenUtils.dp2px(requireContext(), 7f)
        allrecyclerview?.addItemDecoration(SpacesItemDecoration(selectItemSpace))
        val mManager = ScrollerEnableLayoutManager(requireContext())
        mManager.isScrollVerticallyEnabled = true
        mManager.isScrollHorizontallyEnabled = false
        allrecyclerview?.layoutManager = mManager

        categoryProgramAdapter = ProgramCategoryAdapter()
        categoryProgramAdapter!!.listener = object : ProgramCategoryAdapter.OnItemClickListener {
            override fun onProgramClick(firstP: Int, secondP: Int) {
                // Uses the same click rules as the grid, but the program is looked up by category
                // index firstP and then by index secondP within that category's programs.
                if (categoryProgramAdapter?.itemDataList?.size!! > 0) {
                    if (categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.is_lock != null && categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(
                            secondP)?.is_lock == 1) {
                        // locked programs do nothing
                    } else if (categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.type == null || categoryProgramAdapter?.itemDataList?.get(
                            firstP)?.programs?.get(secondP)!!.type != 1) {
                        if (categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.type != null && categoryProgramAdapter?.itemDataList?.get(
                                firstP)?.programs?.get(secondP)!!.type == 2) {
                            (activity as MainActivity).instantSession(categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(
                                secondP
                            )?.id!!)
                        }
                    } else {
                        MSApplication.programID = categoryProgramAdapter?.itemDataList?.get(firstP)?.programs?.get(secondP)?.id!!
                        MSApplication.isAudioShow = false
                        MSApplication.sessionAudio = SessionAudioBean()
                        (activity as MainActivity).sendBroadcastOnCommand(100)
                        (activity as MainActivity).sendBroadcastOnCommand(1)

                        bottom?.removeAllViews()
                        ProgramDetailsActivty().openActivity(
                            context, categoryProgramAdapter?.itemDataList?.get(
                                firstP
                            )?.programs?.get(secondP)?.id
                        )
                    }
                }
            }
        }

        allrecyclerview?.adapter = categoryProgramAdapter
        trlAll?.setEnableRefresh(true)
        trlAll?.setEnableLoadmore(true)
        trlAll?.setHeaderView(PullRefreshView(context))
        trlAll?.setBottomView(LoadingView(context))
        //设置超过高度可以顶出
        trlAll?.setOverScrollHeight(25f)
        trlAll?.setOnRefreshListener(MoveAllRefreshListener(this))
    }

    /**
     * Builds the horizontal tag strip; its adapter is attached to the RecyclerView only after
     * loadData has received the server tags.
     */
    private fun initCategory() {
        val mLayoutManager = ScrollerEnableLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mLayoutManager.isScrollVerticallyEnabled = false
        mLayoutManager.isScrollHorizontallyEnabled = true
        category_recyclerview?.layoutManager = mLayoutManager
        tagAdapter = MoveProgramTagAdapter()
        tagAdapter!!.listener = object : MoveProgramTagAdapter.OnItemClickListener {
            override fun onProgramTagClick(position: Int) {
                mTagPosition = position
                // My (-100) switches to the grid and loads the liked list from page 1.
                if (tagAdapter?.itemDataList?.get(position)?.id != null && tagAdapter?.itemDataList?.get(position)?.id == -100) {
                    tv_title?.visibility = View.VISIBLE
                    trlAll?.visibility = View.GONE
                    trlMind?.visibility = View.VISIBLE
                    allTag = 1

                    categoryId = tagAdapter?.itemDataList?.get(position)?.id
                    page = 1
                    showLoading()
                    loadLikeProgram()
                } else {
                    categoryId = tagAdapter?.itemDataList?.get(position)?.id

                    // All (0) clears the grouped list so the walk starts over, and categoryId
                    // becomes the first server category; with no server tags loaded yet,
                    // categoryId stays 0.
                    if (categoryId != null && categoryId == 0) {
                        allTag = 0
                        if (mcagProgramList != null && mcagProgramList.size > 0) {

                            categoryId = mcagProgramList[0].id

                        }

                        cagFinalProgramList.clear()
                        if (categoryProgramAdapter != null && categoryProgramAdapter!!.itemDataList != null) {
                            categoryProgramAdapter!!.itemDataList?.clear()
                        }
                        tv_title?.visibility = View.GONE
                        trlAll?.visibility = View.VISIBLE
                        trlMind?.visibility = View.GONE
                    } else {
                        allTag = 1

                        tv_title?.visibility = View.VISIBLE
                        trlAll?.visibility = View.GONE
                        trlMind?.visibility = View.VISIBLE
                    }
                    // For All with known tags, the walk starts at page 1 of the first category;
                    // with none, loadData refetches the tags and, since allTag is 0, starts the
                    // walk itself. Any other tag, for example id 7, shows the grid and loads
                    // category 7 from page 1.
                    if (allTag != null && allTag == 0) {
                        if (mcagProgramList != null && mcagProgramList.size > 0) {
                            categoryId = mcagProgramList[0].id
                            page = 1
                            showLoading()
                            loadProgram()
                        } else {
                            if (allTag != null && allTag == 0) {
                                showLoading()
                                loadData()
                            }
                        }
                    } else {
                        page = 1
                        showLoading()
                        loadProgram()
                    }
                }
                tv_title?.text = tagAdapter?.itemDataList?.get(position)?.name
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // bottom is emptied before the audio bar may be added, so a resume never stacks two bars.
        bottom?.removeAllViews()
        if (MSApplication.isAudioShow) {
            (activity as MainActivity).addAudioView(bottom, 2)
        }

        // A visible empty view means the last load gave nothing, so the tags and grouped list are
        // fetched again on resume.
        // An empty My list stays: onStart has reloaded it.
        if (view_empty != null && view_empty!!.getVisibility() == View.VISIBLE && categoryId != -100) {
            // allTag 0 makes loadData restart the All walk once the tags arrive, whatever non-My
            // tag was selected before.
            allTag = 0
            showLoading()
            loadData()
        }
    }

    //获取类型
    internal fun loadData() {
        // Rebuilds the tag list from scratch: both lists are cleared, then All (id 0) and My (id
        // -100) go first, so repeated calls never duplicate tags. The tag request is asynchronous.
        mcagProgramList.clear()
        mTagList.clear()
        val tagAll = ProgramTag(0, getString(R.string.all_upper), "", "", "", true)
        val tagMy = ProgramTag(-100, getString(R.string.my_upper))
        mTagList.add(tagAll)
        mTagList.add(tagMy)
        MSRetrofit.getInstance()
            .requestUser(ProgramService::class.java)
            .getTabTagList(2)
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramTag>>() {
                override fun onSuccess(data: ArrayList<ProgramTag>?) {
                    // The server tags go into the strip after All and My, and into
                    // mcagProgramList, which the All walk follows in this order.
                    mTagList.addAll(data!!)
                    mcagProgramList.addAll(data)
                    // For All the walk restarts at page 1 of the first category, with the batch
                    // and the adapter data cleared so the first batch replaces instead of
                    // appending. With no server tags, the empty view shows unless the adapter
                    // still holds items.
                    if (allTag != null && allTag == 0) {
                        if (mcagProgramList != null && mcagProgramList.size > 0) {
                            categoryId = mcagProgramList[0].id
                            page = 1
                            cagFinalProgramList.clear()
                            if (categoryProgramAdapter != null && categoryProgramAdapter!!.itemDataList != null) {
                                categoryProgramAdapter!!.itemDataList?.clear()
                            }
                            loadProgram()
                        }else{
                            if (categoryProgramAdapter?.itemDataList?.size!! > 0) {
                                trlAll?.visibility = View.VISIBLE
                                view_empty?.visibility = View.GONE
                            } else {
                                trlAll?.visibility = View.GONE
                                no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
                                view_empty?.visibility = View.VISIBLE
                            }
                            dismissLoading()
                        }
                    }
                    // The adapter is attached only now that the tags are known, and it receives a
                    // copy of mTagList.
                    category_recyclerview?.adapter = tagAdapter
                    tagAdapter?.update(mTagList.toMutableList())

                    // An empty tag response under All also clears the grouped list and shows the
                    // incoming-soon message.
                    if (data.size <= 0) {
                        if (allTag != null && allTag == 0) {
                            cagFinalProgramList.clear()
                            if (categoryProgramAdapter != null && categoryProgramAdapter!!.itemDataList != null) {
                                categoryProgramAdapter!!.itemDataList?.clear()
                            }
                            categoryProgramAdapter?.notifyDataSetChanged()
                            trlAll?.visibility = View.GONE
                            no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
                            view_empty?.visibility = View.VISIBLE
                        }
                    }
                }

                // isShowMsg is passed to super as true whatever value arrived.
                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                    dismissLoading()
                }
            })
        // For a non-All view the program list does not depend on the tags, so it is requested
        // right away alongside them; for All, onSuccess starts it.
        if (allTag == null || allTag != 0) {
            loadProgram()
        }
    }

    //获取sassion
    internal fun loadProgram() {

        // Shows the grouped list for All and the grid otherwise, then requests page number page of
        // categoryId.
        if (allTag != null && allTag == 0) {
            trlAll?.visibility = View.VISIBLE
            trlMind?.visibility = View.GONE
        } else {
            trlAll?.visibility = View.GONE
            trlMind?.visibility = View.VISIBLE
        }

        val map = HashMap<String, Int>()
        map["page"] = page

        MSRetrofit.getInstance()
            .requestUser(ProgramService::class.java)
            .getProgramList(2, categoryId, map)
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramBean>>() {
                override fun onSuccess(data: ArrayList<ProgramBean>?) {

                    if (allTag != null && allTag == 0) {

                        // Each tag in mcagProgramList keeps its own accumulated programs; page 1
                        // replaces them, later pages append to them. An empty page is recorded too,
                        // so the walk moves past an empty category.
                        if (data != null) {
                            // Example with per_page 10: the first category returns 4, which are
                            // stored in its tag and added to the batch. Since 4 < 10 and 0 + 4 <
                            // 10, the walk moves to the next category with upSize 4 and loads
                            // again at once. If that category returns 8, then 4 + 8 >= 10, so
                            // upSize becomes 12 and both categories reach the adapter in one
                            // addAndUpdate.
                            for (i in mcagProgramList.indices) {

                                if (mcagProgramList[i].id!! == categoryId) {
                                    val programBeans = ArrayList<ProgramBean>()
                                    if (page != 1) {
                                        if (mcagProgramList[i]?.programs != null && mcagProgramList[i]?.programs!!.size > 0) {
                                            programBeans.addAll(mcagProgramList[i]?.programs!!)
                                        }
                                    }
                                    programBeans.addAll(data!!)
                                    mcagProgramList[i]?.programs = programBeans
                                    if (mcagProgramList[i]?.programs != null && mcagProgramList[i]?.programs!!.size > 0) {
                                        cagFinalProgramList.add(mcagProgramList[i])
                                    }
                                    // Remembers which category answered, so the next category is
                                    // found from its index.
                                    categoryPosition = i
                                }
                            }
                        }

                        //更新
                        if (data?.size!! < mMetaBean?.per_page!!) {
                            if ((upSize!! + data.size) >= mMetaBean?.per_page!!) {
                                upSize = upSize!! + data.size
                                // If the category still has pages, the next load-more asks for its
                                // next page; otherwise the walk moves on.
                                if (hasNextPage()) {
                                    page += 1
                                } else {
                                    // The last page of this category was reached, so the next
                                    // load-more starts on the following category, at its page 1.
                                    if (categoryPosition!! < mcagProgramList.size && categoryPosition!! + 1 < mcagProgramList.size) {
                                        categoryId = mcagProgramList[categoryPosition!! + 1]?.id
                                        page = 1
                                    } else if (categoryPosition!! + 1 == mcagProgramList.size) {
                                        page += 1
                                        if (data.size <= 0) {
                                            cagFinalProgramList.clear()
                                        }
                                    }
                                }

                                if (categoryProgramAdapter != null) {
                                    categoryProgramAdapter?.addAndUpdate(cagFinalProgramList.toMutableList())
                                }

                                dismissLoading()
                                upSize = 0
                                cagFinalProgramList.clear()
                            } else if (categoryPosition!! < mcagProgramList.size && categoryPosition!! + 1 < mcagProgramList.size) {
                                //不足一页时继续加载下一个大分类
                                categoryId = mcagProgramList[categoryPosition!! + 1]?.id
                                // Starting page 1 of the next category at once while carrying
                                // upSize lets one batch span several short categories. The loading
                                // indicator stays up until a later response dismisses it.
                                page = 1
                                upSize = upSize?.plus(data.size)
                                loadProgram()
                            } else {
                                // this page counts as gathered, or the last category's short
                                // page never shows
                                if (upSize!! + data.size > 0) {

                                    if (categoryProgramAdapter != null) {
                                        categoryProgramAdapter?.addAndUpdate(cagFinalProgramList.toMutableList())
                                    }

                                    dismissLoading()
                                    upSize = 0
                                    cagFinalProgramList.clear()
                                    // After the last category, the batch is released and
                                    // categoryId returns to 0, the All tag's id.
                                    categoryId = 0
                                } else {
                                    dismissLoading()
                                }
                            }
                        } else if (data != null && data.size == mMetaBean?.per_page!!) {
                            // A full page resets upSize and releases the batch at once. The next
                            // request is either this category's next page or page 1 of the next
                            // category.
                            upSize = 0
                            if (hasNextPage()) {
                                page += 1
                            } else {
                                if (categoryPosition!! < mcagProgramList.size && categoryPosition!! + 1 < mcagProgramList.size) {
                                    categoryId = mcagProgramList[categoryPosition!! + 1]?.id
                                    page = 1
                                }
                            }

                            if (categoryProgramAdapter != null) {
                                categoryProgramAdapter?.addAndUpdate(cagFinalProgramList.toMutableList())
                            }

                            upSize = 0
                            cagFinalProgramList.clear()
                            dismissLoading()
                        } else {
                            // Any other page size only dismisses the loading indicator.
                            dismissLoading()
                        }

                        // Once the batch is empty, the empty view depends on the adapter's total
                        // item count rather than on this page alone.
                        if (cagFinalProgramList == null || cagFinalProgramList.size <= 0) {
                            if (categoryProgramAdapter?.itemDataList?.size!! > 0) {
                                trlAll?.visibility = View.VISIBLE
                                view_empty?.visibility = View.GONE
                            } else {
                                trlAll?.visibility = View.GONE
                                no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
                                view_empty?.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // Grid branch: page 1 replaces the list, and later pages hand only the new
                        // items to the adapter.
                        if (page == 1) {
                            mPrograms.clear()
                            mPrograms.addAll(data!!)

                            programAdapter?.update(mPrograms.toMutableList())
                        } else {
                            mPrograms.addAll(data!!)
                            programAdapter?.addAndUpdate(data!!.toMutableList())

                        }
                        if (mPrograms.size > 0) {
                            trlMind?.visibility = View.VISIBLE
                            view_empty?.visibility = View.GONE
                        } else {
                            trlMind?.visibility = View.GONE
                            no_result_tv?.setText(getString(R.string.great_content_incoming_soon))
                            view_empty?.visibility = View.VISIBLE
                        }
                        dismissLoading()
                    }
                }

                override fun onSuccessMeta(metaBean: MetaBean) {
                    super.onSuccessMeta(metaBean)
                    // The meta is stored for the page checks in onSuccess; the hasNextPage result
                    // here is discarded.
                    mMetaBean = metaBean
                    hasNextPage()
                }


                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                    dismissLoading()
                }
            })
    }

    /**
     * Loads page number page of the liked programs into the grid. Unlike loadProgram, it shows the
     * loading indicator itself and never advances page. An empty result shows the liked-contents
     * message instead of incoming-soon.
     */
    internal fun loadLikeProgram() {
        showLoading()

        val map = HashMap<String, Int>()
        map["page"] = page

        MSRetrofit.getInstance()
            .requestUser(ProgramService::class.java)
            .getProgramLikeList(2, map)
            .compose(RxSchedulers.applySchedulers())
            .compose((activity as BaseActivity).bindToLifecycle())
            .subscribe(object : MSObserver<ArrayList<ProgramBean>>() {
                override fun onSuccess(data: ArrayList<ProgramBean>?) {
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
                        no_result_tv?.setText(getString(R.string.Find_here_all_the_contents_that_you_liked))
                        view_empty?.visibility = View.VISIBLE
                    }
                    dismissLoading()
                }

                override fun onSuccessMeta(metaBean: MetaBean) {
                    super.onSuccessMeta(metaBean)
                    mMetaBean = metaBean
                    hasNextPage()
                }


                override fun onFailure(code: Int, message: String?, isShowMsg: Boolean) {
                    super.onFailure(code, message, true)
                    dismissLoading()
                }
            })
    }


    /**
     * True while page is below the meta's last_page: for example, page 2 of last_page 3 gives true
     * and page 3 gives false. A null meta gives false, so no further page is counted until a
     * response has supplied meta.
     */
    fun hasNextPage(): Boolean {
        if (mMetaBean == null) {
            return false
        }
        return page < mMetaBean!!.last_page!!
    }
}
