/*
 * Plays the audio of one part of a multi-part program and lets the user step through the parts. It
 * reads the part at index MSApplication.audioText from MSApplication.audioTextBean, queues that
 * part's media URL as the only song in SongsCollector, and controls playback by broadcasting
 * integer commands to the MusicService control action. Two inner receivers, registered in onResume
 * and removed in onDestroy, take status and progress broadcasts back from the service. They update
 * the play icon, the circular seek bar, the remaining-time text and the learning timer held by
 * MSApplication. Taps on ll_layout move audioText one step and open the screen that the new part's
 * template selects, while close and finish clear the queue and stop playback.
 */
package com.garneto.sport.ui.main.program.audio.audiotext

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.URLs
import com.garneto.sport.service.MusicService
import com.garneto.sport.service.Song
import com.garneto.sport.service.SongsCollector
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.main.MainActivity
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty
import com.garneto.sport.ui.weidget.CircularSeekBar
import com.garneto.sport.util.OneClickUtil
import com.garneto.sport.util.ScreenUtils

/**
 * Receives touches itself so that ll_layout can route taps to onTouch, where they become previous
 * and next navigation.
 */
class AudioTextActivitySecond : BaseActivity() ,View.OnTouchListener {

    /**
     * Song taken from SongsCollector at current_number once the single URL for this part has been
     * queued.
     */
    var current_song: Song? = null
    var mediaProgressBar: CircularSeekBar? = null
    /**
     * Index passed with command 0. initView sets it to 0, and a status-0 broadcast refreshes it
     * from MusicService.
     */
    var current_number: Int = 0
    /**
     * Last playback status, using the same codes the status broadcast carries. It starts at 2, so
     * the first tap on play goes to the branch that sends command 0 with current_number.
     */
    var current_status = 2
    /**
     * Position in milliseconds, in the same unit as duration, because both feed the seek bar and
     * durationToString.
     */
    var current_progress: Int = 0
    /**
     * Track length in milliseconds, reported by the service. It stays 0 until a content-5 or
     * status-0 broadcast arrives, and the close button checks that zero.
     */
    private var duration: Int = 0
    /**
     * Stays null until bindBroadcastReceiver runs. The null checks in onDestroy rely on that.
     */
    private var statusChangedReceiver: AudioTextActivitySecond.StatusChangedReceiver? = null
    private var progressBarReceiver: AudioTextActivitySecond.ProgressBarReceiver? = null
    var closeIv: ImageView? = null
    var titleTv: TextView? = null
    var playCb: ImageView? = null
    var duringTv: TextView? = null
    var ll_bg : RelativeLayout? = null
    var loadingDialog: ImageView? = null
    var rl_play : RelativeLayout? = null
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // isShow is not declared in this class and is set before any view is looked up.
        isShow = true
        loadingDialog = findViewById(R.id.loading_iv)
        mediaProgressBar = findViewById(R.id.template_media_progress_bar)
        closeIv = findViewById(R.id.template_close)
        titleTv = findViewById(R.id.template_title)
        playCb = findViewById(R.id.template_media_play)
        duringTv = findViewById(R.id.template_media_during)
        ll_bg = findViewById(R.id.ll_bg)
        rl_play  = findViewById(R.id.rl_play)
        // ll_layout and tv_bottom are fields declared further down. They must be assigned before
        // the touch listener and the visibility rules below use them.
        ll_layout = findViewById(R.id.ll_layout)
        tv_bottom = findViewById(R.id.tv_bottom)
        ll_layout?.setOnTouchListener(this)
        view_failed = findViewById(R.id.view_failed)
        // The failure view is shown by a status of -10. Tapping it sends command 0 again and
        // restarts the learning timer.
        view_failed?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        view_failed?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendBroadcastOnCommand(0)
                MSApplication.INSTANSE.startTime()
            }
        })
        ll_bg?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        mediaProgressBar?.setCircleProgressColor(resources.getColor(MSApplication.mainAllColor))
        mediaProgressBar?.setPointerColor(Color.parseColor("#FFFFFF"))
        mediaProgressBar?.setPointerHaloColor(resources.getColor(R.color.color_move_top_6f2121))
        mediaProgressBar?.setEnabled(true)
        mediaProgressBar?.setOnSeekBarChangeListener(object :
            CircularSeekBar.OnCircularSeekBarChangeListener {
            override fun onProgressChanged(
                circularSeekBar: CircularSeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

            }

            // Seeking is reported only when the drag ends. It is sent as command 11, with the bar
            // position in the same millisecond scale as its max, which is duration.
            override fun onStopTrackingTouch(seekBar: CircularSeekBar?) {
                val intent = Intent("MusicService.ACTTION_CONTROL")
                intent.putExtra("command", 11)
                intent.putExtra("seekBar_progress", seekBar?.progress)
                sendBroadcast(intent)
            }

            override fun onStartTrackingTouch(seekBar: CircularSeekBar?) {
            }
        })
        // The title and the media URL below both read the part at index audioText. A change to
        // that index only takes effect on a new screen.
        titleTv?.setText(MSApplication.audioTextBean?.content?.details?.get(MSApplication.audioText)?.title)
        closeIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A duration still at 0 means the service never reported the track length. Only
                // then is MusicService.stopFlag set before the queue is cleared and command 1 is
                // sent.
                if (duration <= 0) {
                    MusicService.stopFlag = true
                }
                SongsCollector.removeSongAll()
                sendBroadcastOnCommand(1)
                // Closes the other screens through MSApplication, passing the program details and
                // main activity classes, and then finishes this one.
                MSApplication.INSTANSE.finishOtherActivity(ProgramDetailsActivty::class.java,MainActivity::class.java)
                finish()
            }
        })


        // Chooses the bottom controls from the part's position. A single part shows only the
        // finish button, the first of several shows only tv_bottom, the last shows only finish,
        // and a middle part hides both. With 3 parts and audioText 1, the final else hides both.
        if (MSApplication.audioTextBean.content?.details?.size!! == 1) {
            tv_bottom?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_finish)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_finish)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SongsCollector.removeSongAll()
                    sendBroadcastOnCommand(1)
                    MSApplication.INSTANSE.finishOtherActivity(ProgramDetailsActivty::class.java,MainActivity::class.java)
                    finish()
                }
            })
        } else {
            if (MSApplication.audioText == 0){
                tv_bottom?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_finish)?.visibility = View.GONE

            } else {
                if (MSApplication.audioText == MSApplication.audioTextBean.content?.details?.size!!-1){
                    tv_bottom?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_finish)?.visibility = View.VISIBLE

                    // The last part sets MusicService.stopFlag before clearing the queue. The
                    // single-part branch above does not.
                    findViewById<TextView>(R.id.tv_finish)?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            MusicService.stopFlag = true
                            SongsCollector.removeSongAll()
                            sendBroadcastOnCommand(1)
                            MSApplication.INSTANSE.finishOtherActivity(ProgramDetailsActivty::class.java,MainActivity::class.java)
                            finish()
                        }
                    })
                } else {
                    findViewById<TextView>(R.id.tv_finish)?.visibility = View.GONE
                    tv_bottom?.visibility = View.GONE
                }
            }
        }
        // Android keeps only the latest click listener on a view, so this one replaces any set in
        // the branches above and runs on every tap of the finish button. Its work runs on a new
        // thread.
        findViewById<TextView>(R.id.tv_finish)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                object : Thread(){
                    override fun run() {
                        super.run()
                        MusicService.stopFlag = true
                        SongsCollector.removeSongAll()
                        sendBroadcastOnCommand(1)
                        MSApplication.INSTANSE.finishOtherActivity(ProgramDetailsActivty::class.java,MainActivity::class.java)
                        finish()
                    }
                }.start()

            }
        })
        // The URL is S3_URL followed by the part's media path. The queue is cleared first, so this
        // song always sits at index 0.
        val url = URLs.S3_URL + MSApplication.audioTextBean?.content?.details?.get(MSApplication.audioText)?.media
        SongsCollector.removeSongAll()
        SongsCollector.addSong(Song(0L, url))
        current_number = 0
        current_status = 2
        // The intent extra is read, but the value from MusicService.getCurrent_progress on the
        // next assignment replaces it.
        current_progress = intent.getIntExtra("current_progress", 0)
        duration = 0
        current_song = SongsCollector.getSong(current_number)
        current_progress = MusicService.getCurrent_progress()
        duringTv?.setText(durationToString(duration))
        // Duration is 0 here, so the bar starts with max 0 and the time reads 00:00 until the
        // service reports a length.
        mediaProgressBar?.max = duration
        mediaProgressBar?.progress = current_progress
        if (current_status == 0) {
            playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_pause_big))
        } else {
            playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_play_big))
        }
        // The stop flag is cleared before command 7 is sent, so that a flag left set by an earlier
        // screen is not carried over.
        MusicService.stopFlag = false
        sendBroadcastOnCommand(7)
        playCb?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Status 0 is treated as playing, so a tap sends command 1 and reports the elapsed
                // learning time. Status 1 sends 3, and status 2 sends 0 with the song index. Both
                // of these restart the timer.
                when (current_status) {
                    0 -> {
                        Log.w("SearchDetailActivity", "发送暂停命令")
                        sendBroadcastOnCommand(1)
                        MSApplication.INSTANSE.stopTime()
                        CommonRequest().addLearningLength(this@AudioTextActivitySecond,MSApplication.INSTANSE.timeCount)
                    }
                    1 -> {
                        Log.w("SearchDetailActivity", "发送恢复命令")
                        sendBroadcastOnCommand(3)
                        MSApplication.INSTANSE.startTime()
                    }
                    2 -> {
                        Log.w("SearchDetailActivity", "发送停止命令")
                        sendBroadcastOnCommand(0)
                        MSApplication.INSTANSE.startTime()
                    }
                    else -> {
                        Log.w("SearchDetailActivity", "什么命令也不发送")
                    }
                }
            }
        })
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_audio_text_second
    }

    /**
     * Keeps current_status in step with the service. Any broadcast without a status extra stores
     * -1, which matches no branch.
     */
    @SuppressLint("SetTextI18n")
    inner class StatusChangedReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            current_status = intent.getIntExtra("status", -1)
            when (current_status) {
                -10 -> {
                    // The failure view replaces the play controls until a content-5 progress
                    // broadcast swaps them back.
                    view_failed?.visibility = View.VISIBLE
                    rl_play?.visibility = View.GONE
                    MSApplication.INSTANSE.stopTime()
                }
                0 -> {
                    current_number = MusicService.getCurrent_number()
                    duration = MusicService.getduration()
                    playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_pause_big))
                    // The !! assumes the seek bar view exists in activity_audio_text_second.
                    mediaProgressBar!!.max = duration
                    current_status = 0
                    MSApplication.INSTANSE.startTime()
                }
                1 -> {
                    playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_play_big))
                    current_status = 1
                    // When MSApplication's timeFlag is set, the timer is left running and no
                    // learning length is sent.
                    if (MSApplication.INSTANSE.timeFlag) {
                        return
                    }
                    MSApplication.INSTANSE.stopTime()
                    CommonRequest().addLearningLength(this@AudioTextActivitySecond, MSApplication.INSTANSE.timeCount)
                }
                3 -> {
                    // On completion the bar is reset and current_status goes back to 2, so the
                    // next play tap sends command 0. Command 7 is sent again, as at startup.
                    Log.w("SongDetailActivity", "STATUS_COMPLETED")
                    mediaProgressBar?.progress = 0
                    current_status = 2
                    playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_play_big))
                    sendBroadcastOnCommand(7)
                    if (MSApplication.INSTANSE.timeFlag) {
                        return
                    }
                    MSApplication.INSTANSE.stopTime()
                    CommonRequest().addLearningLength(this@AudioTextActivitySecond, MSApplication.INSTANSE.timeCount)
                }
                2-> {
                    current_status = 2
                }
            }
        }
    }

    /**
     * Handles position and length updates, both in milliseconds, and shows the remaining time
     * rather than the elapsed time.
     */
    inner class ProgressBarReceiver: BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            val content = intent.getIntExtra("content", 0)
            when (content) {
                4 -> {
                    current_progress = intent.getIntExtra("current_progress", 0)
                    // Example: with duration 180000 and progress 60000, 120000 remains, so the bar
                    // is set to 60000 and the text reads 02:00. At progress 179700 only 300
                    // remains, which is under 500, so the bar resets to 0 and the text shows the
                    // full 03:00.
                    if (duration - current_progress >= 500) {
                        mediaProgressBar?.progress = current_progress
                        duringTv?.setText(durationToString(duration - current_progress).replace("-", ""))
                    } else {
                        mediaProgressBar?.progress = 0
                        duringTv?.setText(durationToString(duration).replace("-", ""))
                    }
                }
                5 -> {
                    // A length report means the media loaded. It sets the bar's max and the time
                    // text, hides the failure view and shows the play controls again.
                    duration = intent.getIntExtra("duration", 0)
                    mediaProgressBar?.max = duration
                    if (duringTv?.text?.toString().equals("00:00"))
                        duringTv?.setText(durationToString(duration).replace("-", ""))
                    else
                        duringTv?.setText(durationToString(duration).replace("-", ""))
                    view_failed?.visibility = View.GONE
                    rl_play?.visibility = View.VISIBLE

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume can run many times, and bindBroadcastReceiver ignores every call after the
        // first.
        bindBroadcastReceiver()
    }

    private fun bindBroadcastReceiver() {
        // Receivers stay registered until onDestroy, so register them only once
        if (statusChangedReceiver != null || progressBarReceiver != null) {
            return
        }
        statusChangedReceiver = StatusChangedReceiver()
        // Status arrives on the update action and position on the progress action. Each receiver
        // handles only its own action.
        var filter = IntentFilter("MusicService.ACTTION_UPDATE")
        registerReceiver(statusChangedReceiver, filter)
        progressBarReceiver = ProgressBarReceiver()
        filter = IntentFilter("MusicService.PROGRESS")
        registerReceiver(progressBarReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (statusChangedReceiver != null) {
            unregisterReceiver(statusChangedReceiver)
        }
        if (progressBarReceiver != null) {
            unregisterReceiver(progressBarReceiver)
        }
        // On leaving, the shared progress is reset to 0 and commands 1 and 100 are sent, whichever
        // screen opens next.
        MusicService.current_progress = 0
        sendBroadcastOnCommand(1)
        sendBroadcastOnCommand(100)
        if (MSApplication.INSTANSE.timeFlag){
            return
        }
        // Learning time is reported only when some time was counted and timeFlag is not set.
        if (MSApplication.INSTANSE.timeCount > 0 ){
            MSApplication.INSTANSE.stopTime()
            CommonRequest().addLearningLength(this@AudioTextActivitySecond,MSApplication.INSTANSE.timeCount)
        }
    }

    /**
     * Formats milliseconds as mm:ss. For example, 125000 gives minute 2 and second 5, which
     * becomes "02:05". A negative input such as -3000 gives "00:0-3", which the callers'
     * replace("-", "") turns into "00:03".
     */
    fun durationToString(duration: Int): String {
        val minute = duration / 1000 / 60
        val second = duration / 1000 % 60
        val durationstr = StringBuilder()
        if (minute < 10)
            durationstr.append(0)
        durationstr.append(minute)
                .append(':')
        if (second < 10)
            durationstr.append(0)
        durationstr.append(second)
        return durationstr.toString()
    }

    /**
     * Every command goes out on the MusicService control action. Only command 0 carries the song
     * index.
     */
    fun sendBroadcastOnCommand(command: Int) {
        val intent = Intent("MusicService.ACTTION_CONTROL")
        intent.putExtra("command", command)
        if (command == 0) {
            intent.putExtra("number", current_number)
        }
        sendBroadcast(intent)
    }

    var ll_layout : LinearLayout? = null
    var tv_bottom : TextView? = null
    /**
     * Steps back one part. Nothing happens on the first part. Template 1 opens
     * AudioTextActivityFirst and template 2 opens a fresh AudioTextActivitySecond, in both cases
     * after finishing any existing instance tracked by MSApplication. Only templates 1 and 2 open
     * a screen.
     */
    private fun onLeft() {
        MusicService.current_progress = 0
        if (MSApplication.audioText == 0){
        }else {
            // audioText lives in MSApplication, so the screen opened next reads the part at the
            // new index in its own initView.
            MSApplication.audioText --
            if (MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)?.template == 1){
                val intent = Intent(this@AudioTextActivitySecond, AudioTextActivityFirst::class.java)
                if (MSApplication.INSTANSE.checkActivity(AudioTextActivityFirst::class.java))
                    MSApplication.INSTANSE.finishActivity(AudioTextActivityFirst::class.java)
                
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                
                startActivity(intent)
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right)
                finish()
            }else {
                if (MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)?.template == 2){
                    val intent = Intent(this@AudioTextActivitySecond, AudioTextActivitySecond::class.java)
                    intent.putExtra("current_number", 0)
                    intent.putExtra("current_status", 2)
                    intent.putExtra("current_progress", 0)
                    // In this branch the current screen is finished before the existing instance
                    // check and the start, whereas the template-1 branch finishes after starting.
                    finish()
                    if (MSApplication.INSTANSE.checkActivity(AudioTextActivitySecond::class.java))
                        MSApplication.INSTANSE.finishActivity(AudioTextActivitySecond::class.java)
                    
                    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    
                    startActivity(intent)
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right)
                }
            }
        }
    }
    /**
     * Mirrors onLeft for the next part. Nothing happens on the last part, and the slide animations
     * run in the opposite direction.
     */
    private fun onRight() {
        MusicService.current_progress = 0
        // The !! assumes details is present. It is read the same way in initView.
        if (MSApplication.audioText == MSApplication.audioTextBean.content?.details?.size!!-1){
        }else {
            MSApplication.audioText ++
            if (MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)?.template == 1){
                val intent = Intent(this@AudioTextActivitySecond, AudioTextActivityFirst::class.java)
                if (MSApplication.INSTANSE.checkActivity(AudioTextActivityFirst::class.java))
                    MSApplication.INSTANSE.finishActivity(AudioTextActivityFirst::class.java)
                
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                
                startActivity(intent)
                overridePendingTransition(R.anim.slide_int_right,R.anim.slide_out_left)
                finish()
            }else {
                if (MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)?.template == 2){
                    val intent = Intent(this@AudioTextActivitySecond, AudioTextActivitySecond::class.java)
                    intent.putExtra("current_number", 0)
                    intent.putExtra("current_status", 2)
                    intent.putExtra("current_progress", 0)
                    if (MSApplication.INSTANSE.checkActivity(AudioTextActivitySecond::class.java))
                        MSApplication.INSTANSE.finishActivity(AudioTextActivitySecond::class.java)
                   
                    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_int_right,R.anim.slide_out_left)
                    finish()
                }
            }
        }
    }

    /**
     * Assigned in initView and shown when the service reports status -10.
     */
    var view_failed : View?= null
    // A tap on the left half of the screen opens the previous part, on the right half the next one
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_MOVE -> {
            }
            MotionEvent.ACTION_UP -> {
                // The split point is half the screen width. An x exactly equal to middleX goes to
                // onRight.
                val middleX = ScreenUtils.getScreenWidth(this@AudioTextActivitySecond) / 2.0f
                if (OneClickUtil().isFastClick()) {
                    // Read now: the event is recycled once this call returns.
                    val x = event?.x!!
                    // Navigation runs 200 ms later through mHandler. It happens only when
                    // OneClickUtil's isFastClick returns true.
                    mHandler.postDelayed(object : Runnable {
                        override fun run() {
                            when {
                                middleX.compareTo(
                                    x
                                ) > 0 -> {
                                    onLeft()
                                }
                                else -> {
                                    onRight()
                                }
                            }
                        }
                    }, 200)
                }


            }
            MotionEvent.ACTION_CANCEL -> {
            }
        }
        // Returning true consumes every event, so ll_layout keeps receiving the gesture up to
        // ACTION_UP.
        return true
    }
}
