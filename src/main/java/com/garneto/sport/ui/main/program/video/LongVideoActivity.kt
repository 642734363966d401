/*
 * Plays a session's long video in landscape full screen through an ExoVideoView driven by a
 * StandardVideoController, and reports how long it was watched. The media path comes from the
 * "Session" SessionBean extra. The shared timer in MSApplication.INSTANSE starts when playback is
 * prepared or playing. It is stopped, and its timeCount sent through
 * CommonRequest().addLearningLength, on pause, on completion, on the controller's back icon, and
 * on a back press the player does not handle itself.
 */
package com.garneto.sport.ui.main.program.video

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.main.program.bean.SessionBean
import com.garneto.sport.util.Constant
import com.garneto.videoplayer.StandardVideoController
import com.garneto.videoplayer.exo.ExoMediaSourceHelper
import com.garneto.videoplayer.exo.ExoVideoView
import com.garneto.videoplayer.player.VideoView

class LongVideoActivity : BaseActivity() {
    /**
     * Set in initView to the ExoMediaSourceHelper instance for this activity's context.
     */
    private var mHelper: ExoMediaSourceHelper? = null

    var mVideoView: ExoVideoView? = null

    /**
     * Holds the "Session" extra once it has been checked to be a SessionBean; stays null
     * otherwise.
     */
    var sessionBean: SessionBean? = null

    override fun initView(savedInstanceState: Bundle?) {

        mVideoView = findViewById(R.id.player)
        val controller = StandardVideoController(this)
        controller.addDefaultControlComponent("", false)
        //缓存工具类
        mHelper = ExoMediaSourceHelper.getInstance(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The back icon is one of the controller's default components, so it is looked up on the
        // controller rather than on the activity layout; it stops the timer and reports before
        // finishing.
        controller.findViewById<ImageView>(R.id.back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                MSApplication.INSTANSE.stopTime()
                CommonRequest().addLearningLength(this@LongVideoActivity,MSApplication.INSTANSE.timeCount)
                finish()
            }
        })
        // If the extra is missing or of any other type, no URL is set and playback is never
        // started.
        val mBean =intent?.getSerializableExtra("Session")
        if(mBean is SessionBean ){

            sessionBean =mBean
          var url = mBean?.content?.detail?.media

            if(url!=null ){
                if( !url.startsWith("https://")){
                    url = Constant.URL_IMG+url
                }

                mVideoView?.setUrl(url!!)
            }
            // The calls run in this order: full screen, attach the controller, release any earlier
            // playback, turn caching off, start, then register the listener that drives the timer.
            runOnUiThread(object :Runnable{
                override fun run() {
                    mVideoView?.startFullScreen()
                    mVideoView?.setVideoController(controller)
                    mVideoView?.release()
                    mVideoView?.setCacheEnabled(false)
                    mVideoView?.start()
                    mVideoView?.setOnStateChangeListener(object : VideoView.OnStateChangeListener {
                        // track learning time as the playback state changes
                        override fun onPlayStateChanged(playState: Int) {
                            // Prepared and playing both start the timer; paused and completed
                            // stop it and then report.
                            when (playState) {
                                VideoView.STATE_PREPARED, VideoView.STATE_PLAYING -> {
                                    MSApplication.INSTANSE.startTime()
                                }
                                VideoView.STATE_PAUSED, VideoView.STATE_PLAYBACK_COMPLETED -> {
                                    MSApplication.INSTANSE.stopTime()
                                    CommonRequest().addLearningLength(this@LongVideoActivity,MSApplication.INSTANSE.timeCount)
                                }
                            }
                        }

                        // Player-level state changes are ignored; timing depends only on the play
                        // states handled above.
                        override fun onPlayerStateChanged(playerState: Int) {
                        }
                    })

                }
            })


        }


    }

    @SuppressLint("SourceLockedOrientationActivity")


    override fun onResume() {
        super.onResume()

    }

    /**
     * Pauses playback when the activity leaves the foreground; onResume does not restart it.
     */
    override fun onPause() {
        super.onPause()
        mVideoView?.let{
            mVideoView?.pause()
        }

    }

    /**
     * Frees the player's resources once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.let {
            mVideoView?.release()

        }

    }

    /**
     * If the video view consumes the press, the activity stays open and nothing is reported;
     * otherwise the activity closes, and the timer is stopped and its count sent.
     */
    override fun onBackPressed() {
        if (mVideoView?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
        MSApplication.INSTANSE.stopTime()
        CommonRequest().addLearningLength(this,MSApplication.INSTANSE.timeCount)

    }

    /**
     * Layout that must contain the R.id.player view looked up in initView.
     */
    override fun getContentLayout() = R.layout.activity_long_video
}
