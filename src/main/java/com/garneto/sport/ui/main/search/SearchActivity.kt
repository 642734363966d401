/*
 * Shows the program tags fetched from the server as a vertically scrolling list, with an
 * empty-state view when the result has no tags. initView finds the views, sets up spacing and the
 * layout manager, builds the adapter with a click listener, then calls loadData. loadData shows a
 * loading indicator and requests the tag list on Rx schedulers, bound to the activity lifecycle.
 * On success it appends to mTagList, attaches the adapter, feeds it a copy of the list and toggles
 * the empty view.
 */
package com.garneto.sport.ui.main.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.ProgramService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.mind.bean.ProgramTag
import com.garneto.sport.ui.main.search.adapter.SearchTagAdapter
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.ScrollerEnableLayoutManager
import com.garneto.sport.util.SpacesItemDecoration

class SearchActivity : BaseActivity() {

    var ico_back: ImageView? = null
    var ry_search: RecyclerView? = null
    var searchAdapter: SearchTagAdapter? = null
    var mTagList: ArrayList<ProgramTag> = ArrayList()
    var view_empty: View? = null

    override fun initView(savedInstanceState: Bundle?) {
        ico_back = findViewById(R.id.ico_back)
        ry_search = findViewById(R.id.ry_search)
        view_empty = findViewById(R.id.view_empty)

        val spacingInPixels = ScreenUtils.dp2px(this, 10f)
        ry_search?.addItemDecoration(SpacesItemDecoration(spacingInPixels))

        // Only vertical scrolling is enabled; horizontal scrolling is turned off.
        ry_search?.layoutManager = ScrollerEnableLayoutManager(this).apply {
            isScrollVerticallyEnabled = true
            isScrollHorizontallyEnabled = false
        }
        // The adapter is built here but only attached to ry_search in onSuccess, so the list stays
        // without an adapter until data arrives.
        searchAdapter = SearchTagAdapter().apply {
            listener = object : SearchTagAdapter.OnItemClickListener {
                override fun onProgramClick(position: Int) {
                    // The tag is read from the adapter's current itemDataList at the clicked
                    // position; if the adapter or its list is null, null is passed on.
                    SearchDetailActivity().openActivity(this@SearchActivity, searchAdapter?.run { itemDataList?.get(position) })
                }
            }
        }
        loadData()
        ico_back?.setOnClickListener { finish() }
    }


    fun loadData() {
        showLoading()
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
                .getSearchTagList()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(object : MSObserver<ArrayList<ProgramTag>>() {
                    override fun onSuccess(data: ArrayList<ProgramTag>?) {
                        dismissLoading()
                        // Tags are appended, not replaced, so each successful loadData call adds
                        // to the tags already held.
                        mTagList.addAll(data!!)
                        ry_search?.adapter = searchAdapter
                        // A copy is passed, so the adapter does not share mTagList itself.
                        searchAdapter?.update(mTagList.toMutableList())
                        // The empty view is updated only on success; on failure its visibility is
                        // left as it was.
                        if (mTagList.size > 0) {
                            view_empty?.visibility = View.GONE
                        } else {
                            view_empty?.visibility = View.VISIBLE
                        }
                    }
                    override fun onFailure(code: Int, msg: String?, showToast: Boolean) {
                        // The toast flag is always forced to true whatever the caller passed.
                        super.onFailure(code, msg, true)
                        dismissLoading()
                    }
                })
    }

    fun openActivity(context: Context?) {
        val intent = Intent(context, SearchActivity::class.java)
        // With a null context nothing is started.
        context?.startActivity(intent)
    }
    override fun getContentLayout(): Int {
        return R.layout.activity_search
    }
}
