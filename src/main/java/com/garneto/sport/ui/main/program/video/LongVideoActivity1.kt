/*
 * Plays a session's long video in landscape full screen with a SimpleExoPlayer shown in a
 * MyPlayerView, and tracks watched time with the shared timer in MSApplication.INSTANSE. initView
 * builds the player, turns the "Session" extra's media path into a progressive HTTP source,
 * prepares it and starts timing. A player listener then starts the timer on READY while playing;
 * on a paused READY or on ENDED it stops the timer and sends timeCount through
 * CommonRequest().addLearningLength. timeFlag is checked before those reports and in onPause and
 * onDestroy, so a stretch already stopped is not sent twice. A playback error shows a failure
 * view, and tapping it prepares the same source again.
 */
package com.garneto.sport.ui.main.program.video

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaeger.library.StatusBarUtil
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.custom.MyPlayerControlView
import com.garneto.sport.ui.custom.MyPlayerView
import com.garneto.sport.ui.main.program.bean.SessionBean
import com.garneto.sport.util.Constant

class LongVideoActivity1 : BaseActivity() {
    /**
     * Custom player view; initView hands it the player, and its controller supplies the back and
     * broadcast callbacks.
     */
    var video_view: MyPlayerView? = null
    var iv_back: FloatingActionButton? = null
    var view_failed: View? = null
    var sessionBean: SessionBean? = null
    var player:SimpleExoPlayer?=null
    /**
     * Built once in initView from the session's media path; the retry tap and the ENDED branch
     * both prepare this same source again.
     */
    var videoSource:MediaSource?=null
    /**
     * The fullscreen window flag and the landscape request are applied after the base activity's
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    }

    @SuppressLint("LogNotTimber")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this)
        video_view =findViewById(R.id.video_view)
        iv_back = findViewById(R.id.fab)

        view_failed = findViewById<View>(R.id.view_failed)
        view_failed?.let {
            // The failure view's background uses the app-wide colour returned by
            // MSApplication.mainAllColor.
            view_failed?.background = resources.getDrawable(MSApplication.mainAllColor)
        }
        // Tapping the failure view is the retry: it hides the view, prepares the source again so
        // playback can resume after an error, and restarts the timer when playWhenReady is still
        // set.
        view_failed?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                runOnUiThread(object :Runnable{
                    override fun run() {
                        view_failed?.let{
                            view_failed?.visibility = View.GONE
                        }
                        player?.let{
                            player?.prepare(videoSource!!)
                        }

                        if(player?.playWhenReady!!){
                            MSApplication.INSTANSE.startTime()
                        }



                    }
                })

            }
        })
        // The floating back button only closes the activity; any reporting happens later in
        // onPause and onDestroy.
        iv_back?.let {
            iv_back?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }
        //1.创建SimpleExoPlayer
        player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector(), DefaultLoadControl())
        // With playWhenReady set, playback begins on its own once prepare has loaded enough, and
        // the timer start below checks this same flag.
        player?.playWhenReady = true


        video_view?.player = player
        val mBean  =  intent?.getSerializableExtra("Session")
        if(mBean is SessionBean ){

            sessionBean =mBean
            var url = mBean?.content?.detail?.media
            if(url!=null){
                if(!url.startsWith("https://")){
                    url = Constant.URL_IMG+url
                }
                var uri = Uri.parse(url)


                //2.创建数据源工厂
                var factory = DefaultHttpDataSourceFactory("user-agent")
                // A progressive source reads a single media file over HTTP through the factory,
                // whose user agent is the literal "user-agent".
                videoSource = ProgressiveMediaSource.Factory(factory).createMediaSource(uri)
            }
            runOnUiThread(object :Runnable{
                override fun run() {
                    // A session without media has no source to prepare.
                    videoSource?.let{
                        player?.prepare(it)
                    }

                    if(player?.playWhenReady!!){
                        MSApplication.INSTANSE.startTime()
                    }



                }
            })

        }

        player?.addAnalyticsListener(object : AnalyticsListener {
            override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: ExoPlaybackException) {
            }

            override fun onPlayerStateChanged(
                eventTime: AnalyticsListener.EventTime,
                playWhenReady: Boolean,
                playbackState: Int
            ) {
            }
        })
        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                // IDLE and BUFFERING change nothing; timing reacts only to READY and ENDED.
                when(playbackState){
                    Player.STATE_IDLE->{}
                    Player.STATE_BUFFERING->{}
                    Player.STATE_READY->{
                        // READY fires both when playing and when paused, so isPlaying decides
                        // whether to start timing or to stop and report the elapsed time; a stretch
                        // already stopped and reported (timeFlag, as in onPause) is not sent again.
                        if(player?.isPlaying!!){
                            MSApplication.INSTANSE.startTime()
                        }else if(!MSApplication.INSTANSE.timeFlag){
                            MSApplication.INSTANSE.stopTime()
                            CommonRequest().addLearningLength(this@LongVideoActivity1,MSApplication.INSTANSE.timeCount)
                        }

                        Log.e("LongVideo", "onPlayerStateChanged: "+"已更改的播放机状态"+playbackState)
                    }
                    Player.STATE_ENDED->{
                        // Clearing playWhenReady and preparing again leaves the video loaded but
                        // paused, so the user can replay it from the controls.
                        player?.let{
                            player?.playWhenReady= false
                        }
                        player?.let {
                            player?.prepare(videoSource!!)
                        }
                        // Switching playback off above brings a second ENDED, and the new prepare a
                        // paused READY: the stretch is reported only the first time.
                        if(!MSApplication.INSTANSE.timeFlag){
                        MSApplication.INSTANSE.stopTime()
                        CommonRequest().addLearningLength(this@LongVideoActivity1,MSApplication.INSTANSE.timeCount)
                        }

                    }
                }

            }

            // An error shows the failure view and stops the timer, but nothing is sent here; the
            // view stays until it is tapped.
            override fun onPlayerError(error: ExoPlaybackException) {

                view_failed?.let{
                    view_failed?.visibility = View.VISIBLE
                }

                MSApplication.INSTANSE.stopTime()


            }
        })

        // Handles the buttons of MyPlayerControlView: the broadcast button only shows a toast, and
        // the back button closes the activity like the floating button.
        video_view?.controller?.setCustomEventListener(object : MyPlayerControlView.CustomEventListener {
            override fun onBroadCastClick() {

                Toast.makeText(this@LongVideoActivity1, "其他事件", Toast.LENGTH_LONG).show()
            }


            override fun onBackClick() {

                finish()
            }
        })

    }

    /**
     * Clearing playWhenReady pauses the player; the stretch is reported here unless timeFlag shows
     * it was already stopped.
     */
    override fun onPause() {
        super.onPause()
        player?.let {
            player?.playWhenReady = false
            if(MSApplication.INSTANSE.timeFlag){

            }else{
                MSApplication.INSTANSE.stopTime()
                CommonRequest().addLearningLength(this,MSApplication.INSTANSE.timeCount)
            }
        }



    }


    /**
     * Releases the player first, then reports any stretch still running, using the same timeFlag
     * check as onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.let {
            player?.release()
            if(MSApplication.INSTANSE.timeFlag){

            }else{
                MSApplication.INSTANSE.stopTime()
                CommonRequest().addLearningLength(this,MSApplication.INSTANSE.timeCount)
            }
        }
    }

    /**
     * super closes the activity, and the player is released right away without reporting; the
     * report is left to onPause and onDestroy.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        player?.let {
            player?.release()
        }
    }
    /**
     * Layout that must contain the video_view, fab and view_failed views looked up in initView.
     */
    override fun getContentLayout(): Int {
        return R.layout.activity_long_video1
    }
}
