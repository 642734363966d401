/*
 * Builds the home screen: it sizes a content area over a background, fills two non-scrolling lists
 * from two network requests, and sends taps on list items or header icons to program details, an
 * instant session, profile or search. initView binds the views, sets up layout managers and
 * creates both adapters with their click listeners. onResume then refreshes the greeting, calls
 * loadData, and rebuilds the bottom audio view. Audio state lives in the shared MSApplication
 * fields isAudioShow, programID and sessionAudio, which this class reads and resets before
 * navigating. bmpflag carries the background blur state between scroll callbacks.
 */
package com.garneto.sport.ui.main.home

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.BaseFragment
import com.garneto.sport.ui.main.MainActivity
import com.garneto.sport.ui.main.home.adapter.HomeProgramFirstAdapter
import com.garneto.sport.ui.main.home.adapter.HomeRecommendAdapter
import com.garneto.sport.ui.main.home.bean.HomeProgram
import com.garneto.sport.ui.main.home.bean.HomeRecommendBean
import com.garneto.sport.ui.main.my.PersonInfoActivity
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty
import com.garneto.sport.ui.main.program.bean.SessionAudioBean
import com.garneto.sport.ui.main.search.SearchActivity
import com.garneto.sport.util.MyBitmapUtil
import com.garneto.sport.util.OneClickUtil
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.ScrollerEnableLayoutManager
import com.garneto.sport.util.SpacesItemDecoration
import com.garneto.sport.view.MyScrollView

class HomeFragment : BaseFragment(), View.OnClickListener {
    private var hiNameTv: TextView? = null
    private var ll_mainbg:LinearLayout? = null
    private var videoView: VideoView? = null
    var bottom:LinearLayout? = null
    var ico_profile:ImageView? = null
    var ico_search:ImageView? = null
    private var journeyRecyclerview: RecyclerView? = null
    private var programRecycleview: RecyclerView? = null
    private var recommendAdapter: HomeRecommendAdapter? = null
    private var programFirstAdapter: HomeProgramFirstAdapter? = null
    /**
     * Tracks whether the blurred background is currently applied, so the costly decode and blur
     * run only once per upward crossing of the scroll threshold.
     */
    var bmpflag:Boolean? = false
    var sv_home:MyScrollView? = null
    var rl_mainbg:RelativeLayout? = null

    public override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    public override fun initView(rootView: View) {
        hiNameTv = rootView.findViewById(R.id.hi_name)
        ll_mainbg = rootView.findViewById(R.id.ll_mainbg)
        videoView = rootView.findViewById(R.id.videoView)
        bottom = rootView.findViewById(R.id.bottom)
        ico_profile = rootView.findViewById(R.id.ico_profile)
        ico_search = rootView.findViewById(R.id.ico_search)
        sv_home = rootView.findViewById(R.id.sv_home)
        rl_mainbg = rootView.findViewById(R.id.rl_mainbg)
        ico_profile?.setOnClickListener(this)
        ico_search?.setOnClickListener(this)
        val contentLayout = rootView.findViewById<View>(R.id.content_layout)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        // The content starts lower when no audio player is shown. For example, on a 2000px-tall
        // screen the top margin is 900px with audio and 1180px without it.
        if (MSApplication.isAudioShow == true){
            layoutParams.topMargin = ScreenUtils.getScreenHeight(requireContext()) * 45 /100
        }else{
        layoutParams.topMargin = ScreenUtils.getScreenHeight(requireContext()) * 59 /100}
        contentLayout?.layoutParams = layoutParams
        val refreshLayout = rootView.findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)
        refreshLayout.apply {
            // The refresh layout is used only for its overscroll bounce here; no refresh or load
            // callback is attached.
            this.setPureScrollModeOn()
            setEnableOverScroll(true)
        }
        // Converts 7dp to pixels, for example 21px at density 3, and uses that spacing for both
        // lists' item decorations.
        var space = ScreenUtils.dp2px(requireContext(),7F)
        journeyRecyclerview = rootView.findViewById(R.id.home_recommend)
        journeyRecyclerview?.addItemDecoration(SpacesItemDecoration(space))
        journeyRecyclerview?.apply {
            // Turning off both scroll directions keeps the list from scrolling by itself, so
            // scrolling is left to the outer sv_home.
            layoutManager = ScrollerEnableLayoutManager(requireContext()).apply {
                this.isScrollVerticallyEnabled = false
                this.isScrollHorizontallyEnabled = false
            }
        }
        recommendAdapter = HomeRecommendAdapter().apply {
            listener = (object : HomeRecommendAdapter.OnItemClickListener {
                override fun onRecommendClick(journey: HomeRecommendBean?, position:Int) {
                    // Looks the item up by position in the adapter's own list. Items with is_lock
                    // equal to 1 are ignored, but a null is_lock still passes. Types other than 1
                    // and 2 do nothing.
                    val item = recommendAdapter?.itemDataList?.get(position)
                    if (item?.is_lock != 1){
                        when(item?.type){
                            1->{
                                // Type 1 records the program id globally, clears the audio state,
                                // broadcasts command 1 and removes the bottom player view before
                                // opening details. The id is forced non-null, so a null id throws
                                // here.
                                val id = item?.id
                                MSApplication.programID = id!!
                                MSApplication.isAudioShow = false
                                MSApplication.sessionAudio = SessionAudioBean()
                                (activity as MainActivity).sendBroadcastOnCommand(1)
                                bottom?.removeAllViews()
                                // The details screen gets the callback's journey id rather than
                                // the id of the looked-up item.
                                ProgramDetailsActivty().openActivity(context, journey?.id)
                            }
                            2->{
                                // Type 2 starts an instant session in MainActivity instead of
                                // opening a details screen.
                                val id = item?.id
                                (activity as MainActivity).instantSession(id!!)
                            }
                        }

                    }

                }
            })
        }
        programRecycleview = rootView.findViewById(R.id.home_program)
        programRecycleview?.addItemDecoration(SpacesItemDecoration(space))
        programRecycleview?.apply {
            layoutManager = ScrollerEnableLayoutManager(requireContext()).apply {
                this.isScrollVerticallyEnabled = false
                this.isScrollHorizontallyEnabled = false
            }
        }
        programFirstAdapter =  HomeProgramFirstAdapter().apply {
            listener = (object : HomeProgramFirstAdapter.OnItemClickListener {
                override fun onHomeProgramClick(rowPosition: Int, position: Int) {
                    // Two-level lookup: rowPosition selects the group, and position selects the
                    // entry inside that group's data list.
                    val programs = programFirstAdapter?.itemDataList?.get(rowPosition)?.data
                    val programDetail = programs?.get(position)
                    // Uses the same lock and type rules as the recommendation list, applied to the
                    // entry inside the selected group.
                    if (programDetail?.is_lock != 1){
                        when(programDetail?.type){
                            1->{
                                val id = programDetail?.id
                                MSApplication.programID = id!!
                                MSApplication.isAudioShow = false
                                MSApplication.sessionAudio = SessionAudioBean()
                                (activity as MainActivity).sendBroadcastOnCommand(1)
                                bottom?.removeAllViews()
                                ProgramDetailsActivty().openActivity(context, programDetail?.id)
                            }
                            2->{
                                val id = programDetail?.id
                                (activity as MainActivity).instantSession(id!!)
                            }
                        }

                    }

                }
            })
        }
        sv_home?.setOnScrollChangedListener(object : MyScrollView.OnScrollChangedListener{
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                // All background changes are posted to the activity's UI thread. If the fragment
                // is detached, activity is null and nothing runs.
                activity?.runOnUiThread(Runnable {
                    // Blur the background once scrolled past half the screen height
                    if (t > (ScreenUtils.getScreenHeight(requireContext())/2)){
                        // While the flag is set, later scroll events above the threshold reuse the
                        // background already set.
                        if (!bmpflag!!) {
                            bmpflag = true
                            // Decodes bg_home and blurs it with radius 25 into a new bitmap.
                            val srcBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_home)
                            val bitmap: Bitmap = MyBitmapUtil.blur(activity, srcBitmap, 25f)
                            rl_mainbg?.setBackground(BitmapDrawable(bitmap))
                        }
                    }else{
                        // At or below the threshold, the original drawable is restored and the
                        // flag cleared. Scrolling back up therefore decodes and blurs again.
                        bmpflag = false
                        rl_mainbg?.background = resources.getDrawable(R.drawable.bg_home)
                    }
                })
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Shows the greeting with the user's name, or with just a trailing space when the name is
        // null.
        hiNameTv?.setText(resources.getString(R.string.bonjour_upper)+ " "+ (MSApplication.authMe.name ?: ""))
        // Both lists are requested again on every resume.
        loadData()
        // Clearing first and re-adding only when audio is flagged keeps player views from piling
        // up across resumes.
        bottom?.removeAllViews()
        if (MSApplication.isAudioShow == true) (activity as MainActivity).addAudioView(bottom, 0)
    }

    private fun setVideoView(){
        try {
            // Builds an android.resource URI from the package name and the raw resource id so the
            // bundled clip can be played.
            val uri: String? = "android.resource://" + activity?.getPackageName() + "/" + R.raw.wel_main
            videoView?.setVideoURI(Uri.parse(uri))
            val mediaController = MediaController(activity)

            mediaController.visibility = View.GONE
            videoView?.setMediaController(mediaController)
            videoView?.start()
            // Once prepared, the player starts and loops the clip.
            videoView?.setOnPreparedListener(
                MediaPlayer.OnPreparedListener { mp ->
                    mp.start()
                    mp.isLooping = true
                })
            // On a playback error the view stops and hides. Returning false means the player also
            // reports completion.
            videoView?.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                videoView?.stopPlayback()
                videoView?.setVisibility(View.GONE)
                return@OnErrorListener false
            })
        } catch (e: Exception) {
            e.printStackTrace()
            videoView?.stopPlayback()
            videoView?.setVisibility(View.GONE)
        } finally {
            videoView?.stopPlayback()
            videoView?.setVisibility(View.GONE)
        }
    }

    private fun loadData(){
        // Casts to BaseActivity to get bindToLifecycle, which ties both requests to the activity's
        // lifecycle. If the host is not a BaseActivity, the cast throws.
        val activity = activity as BaseActivity

        // The two requests run independently, so either list can appear without the other. A null
        // result leaves the list's adapter and data unchanged.
        MSRetrofit.getInstance().requestUser(MSService::class.java)
            .getHomeRecommend().compose(RxSchedulers.applySchedulers())
            .compose(activity.bindToLifecycle())
            .subscribe(object : MSObserver<List<HomeRecommendBean>>() {
                override fun onSuccess(recommends: List<HomeRecommendBean>?) {
                    if (recommends!=null){
                        // The adapter is attached only after data arrives, then refreshed with a
                        // mutable copy of the result.
                        journeyRecyclerview?.adapter = recommendAdapter
                        recommendAdapter?.update(recommends?.toMutableList())
                    }
                }

                override fun onFailure(code: Int, msg: String?, isShowMsg: Boolean) {
                    // Passes true in place of the given flag, so failures are always reported with
                    // a message.
                    super.onFailure(code, msg, true)
                }



            })
        MSRetrofit.getInstance().requestUser(MSService::class.java)
            .getHomeProgram().compose(RxSchedulers.applySchedulers())
            .compose(activity.bindToLifecycle())
            .subscribe(object : MSObserver<List<HomeProgram>>() {
                override fun onSuccess(programs: List<HomeProgram>?) {
                    if (programs!=null){
                        // Each successful response reattaches the same adapter and replaces its
                        // groups with a mutable copy.
                        programRecycleview?.adapter = programFirstAdapter
                        programFirstAdapter?.update(programs?.toMutableList())
                    }
                }
                override fun onFailure(code: Int, msg: String?, isShowMsg: Boolean) {
                    super.onFailure(code, msg, true)
                }



            })
    }

    override fun onClick(v: View?) {
        // Audio state is reset on every click, even for ids that match no branch.
        MSApplication.isAudioShow = false
        MSApplication.sessionAudio = SessionAudioBean()
        when (v?.id) {
            R.id.ico_profile -> {
                // Navigation goes ahead only when isFastClick returns true. A new OneClickUtil is
                // created for each check.
                if (OneClickUtil().isFastClick()){
                    MSApplication.isAudioShow = false
                    MSApplication.sessionAudio = SessionAudioBean()
                    (activity as MainActivity).sendBroadcastOnCommand(100)
                    (activity as MainActivity).sendBroadcastOnCommand(1)
                    bottom?.removeAllViews()
                    PersonInfoActivity().openActivity(context)
                }
            }
            R.id.ico_search -> {
                if (OneClickUtil().isFastClick()){
                    MSApplication.isAudioShow = false
                    MSApplication.sessionAudio = SessionAudioBean()
                    (activity as MainActivity).sendBroadcastOnCommand(100)
                    (activity as MainActivity).sendBroadcastOnCommand(1)
                    bottom?.removeAllViews()
                    SearchActivity().openActivity(context)
                }
            }
        }
    }

}
