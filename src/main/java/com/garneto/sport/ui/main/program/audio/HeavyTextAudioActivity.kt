/*
 * An audio player screen that controls a separate music service only through broadcasts. It sends
 * integer commands on the "MusicService.ACTTION_CONTROL" action and listens for status and
 * progress broadcasts, which update its button icon, seek bar and time labels. initView reads the
 * session and the starting status and progress from the launching intent, registers both
 * receivers, then sends command 0. Status broadcasts overwrite current_status, and the play
 * button's click handler reads it to choose the next command. A learning-time timer on the
 * application object is started on play; when it is stopped, its count is reported through
 * CommonRequest.
 */
package com.garneto.sport.ui.main.program.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.service.MusicService
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.main.program.bean.SessionBean
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.RoundCornerImageView
import com.garneto.sport.view.font.MediumTextView

class HeavyTextAudioActivity : BaseActivity(), View.OnClickListener {
    var iv_back: ImageView? = null
    var iv_right: ImageView? = null
    var ll_bg: LinearLayout? = null
    var ll_topbg: RelativeLayout? = null
    var ll_play: LinearLayout? = null

    var view_failed: View? = null
    var rimg_banner: RoundCornerImageView? = null
    var tv_title: MediumTextView? = null
    var seekBar: SeekBar? = null
    var curr_time: TextView? = null
    var total_time: TextView? = null
    private var duration = 0
    var img_palyorstop: ImageView? = null

    /**
     * Position in the same units as the seek bar and durationToString, which treats values as
     * milliseconds.
     */
    var current_progress = 0 //当前进度
    var current_number = 0
    /**
     * Status codes as this class uses them: 0 shows the pause icon, 1 and 2 the play icon. The
     * receiver maps 3 to 2 and shows the failure view on -10. The default 2 makes the first button
     * click send start command 0.
     */
    var current_status = 2
    var session: SessionBean? = null

    /**
     * Set to false in initView before the receivers are registered, because ProgressBarReceiver
     * unwraps it with !!.
     */
    var durFlag: Boolean? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_audio_heavy_text
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back = findViewById(R.id.iv_back)
        iv_right = findViewById(R.id.iv_right)
        ll_bg = findViewById(R.id.ll_bg)
        ll_topbg = findViewById(R.id.ll_topbg)
        rimg_banner = findViewById(R.id.rimg_banner)
        tv_title = findViewById(R.id.tv_title)
        seekBar = findViewById(R.id.seekBar)
        curr_time = findViewById(R.id.curr_time)
        total_time = findViewById(R.id.total_time)
        img_palyorstop = findViewById(R.id.img_palyorstop)
        ll_play = findViewById(R.id.ll_play)
        view_failed = findViewById(R.id.view_failed)
        ll_bg?.setBackground(getResources().getDrawable(MSApplication.mainAllColor))
        ll_topbg?.setBackground(getResources().getDrawable(MSApplication.mainTopColor))
        view_failed?.setBackground(getResources().getDrawable(MSApplication.mainAllColor))
        iv_back?.setOnClickListener(this)
        view_failed?.setOnClickListener(this)
        iv_right?.setOnClickListener(this)
        img_palyorstop?.setOnClickListener(this)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The banner is a square 73% of the screen width; on a 1080 px wide screen that is 1080 *
        // 73 / 100 = 788 px.
        lp.width = ScreenUtils.getScreenWidth(this) * 73 / 100
        lp.height = ScreenUtils.getScreenWidth(this) * 73 / 100
        rimg_banner?.setLayoutParams(lp)

        durFlag = false
        val sessionExtra = intent?.getSerializableExtra("Session")
        if (sessionExtra is SessionBean) {
            this.session = sessionExtra
            var imgSrc: String? = this.session?.content?.detail?.image?:throw NullPointerException()
            if (!imgSrc!!.startsWith("https://")) {
                imgSrc = Constant.URL_IMG + imgSrc
            }
            GlideUtils.loadImg(this, imgSrc, rimg_banner, R.drawable.default_img_5, R.drawable.default_img_5)
            tv_title?.setText(session?.name)
        }
        current_number = 0

        current_status = intent.getIntExtra("current_status", 2)
        current_progress = intent.getIntExtra("current_progress", 0)

        curr_time?.setText(durationToString(current_progress))
        // Duration starts at 0, so the total label shows 00:00 and the seek bar max is 0 until the
        // service reports a duration.
        duration = 0
        total_time?.setText(durationToString(duration))
        seekBar?.max = duration
        seekBar?.progress = current_progress
        // A status of 0 from the caller means audio is already playing, so the button offers
        // pause.
        if (current_status == 0) {
            img_palyorstop?.setBackground(resources.getDrawable(R.drawable.ico_audio_pause_circle))
        } else {
            img_palyorstop?.setBackground(resources.getDrawable(R.drawable.ico_audio_play_circle))
        }
        seekBar?.setEnabled(true)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // A seek is sent only when the user releases the thumb, not on every progress change,
            // as command 11 with the bar's progress.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val intent = Intent("MusicService.ACTTION_CONTROL")
                intent.putExtra("command", 11) //执行更改进度的命令
                intent.putExtra("seekBar_progress", seekBar.progress) //把进度传过去
                sendBroadcast(intent)
            }
        })


        //绑定广播
        bindBroadcastReceiver()
        // Sent after the receivers are registered, so the service's status reply to this start
        // command reaches StatusChangedReceiver. It carries current_number, reset to 0 above.
        sendBroadcastOnCommand(0)

        MSApplication.INSTANSE.startTime()
    }

    private var statusChangedReceiver: StatusChangedReceiver? = null
    private var progressBarReceiver: ProgressBarReceiver? = null

    private fun bindBroadcastReceiver() {
        statusChangedReceiver = StatusChangedReceiver()
        var filter = IntentFilter("MusicService.ACTTION_UPDATE")
        registerReceiver(statusChangedReceiver, filter)

        progressBarReceiver = ProgressBarReceiver()
        filter = IntentFilter("MusicService.PROGRESS")
        registerReceiver(progressBarReceiver, filter)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Retry after a failure restarts the timer and resends the start command.
            R.id.view_failed->{
                MSApplication.INSTANSE.startTime()
                sendBroadcastOnCommand(0)
            }
            R.id.iv_back -> {
                // Leaving sends the same command 1 as pause; onDestroy sends further commands
                // after that.
                sendBroadcastOnCommand(1)
                finish()
            }
            R.id.img_palyorstop -> {
                // The action is chosen from the last status broadcast, not from the icon shown.
                when (current_status) {
                    0 -> {
                        Log.w("SearchDetailActivity", "发送暂停命令")
                        sendBroadcastOnCommand(1)
                        // When timeFlag is set, the timer is neither stopped nor reported here;
                        // otherwise its count is stopped and sent as learning length.
                        if (MSApplication.INSTANSE.timeFlag) {
                            return
                        }
                        MSApplication.INSTANSE.stopTime()
                        CommonRequest().addLearningLength(this,MSApplication.INSTANSE.timeCount)
                    }
                    1 -> {
                        Log.w("SearchDetailActivity", "发送恢复命令")
                        // Status 1 is resumed with command 3 rather than restarted with command 0,
                        // and the timer runs again.
                        sendBroadcastOnCommand(3)
                        MSApplication.INSTANSE.startTime()
                    }
                    2 -> {
                        Log.w("SearchDetailActivity", "发送停止命令")
                        MSApplication.INSTANSE.startTime()
                        sendBroadcastOnCommand(0)
                    }
                    else -> Log.w("SearchDetailActivity", "什么命令也不发送")
                }
            }
            R.id.iv_right -> {
                val intent = Intent(this, HeavyTextAudioDetailsActivity::class.java)
                // Passes the session's detail object, which is null when no SessionBean came with
                // the intent.
                intent.putExtra("Details", this.session?.content?.detail)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Receivers are unregistered first, so service broadcasts that follow the commands below
        // no longer reach this activity.
        statusChangedReceiver?.let { unregisterReceiver(it) }
        progressBarReceiver?.let { unregisterReceiver(it) }
        sendBroadcastOnCommand(100)
        // Resets the service's shared static position so a later screen does not start mid-track.
        MusicService.current_progress = 0
        sendBroadcastOnCommand(1)
        // Same timer rule as pause: reporting is skipped when timeFlag is set.
        if (MSApplication.INSTANSE.timeFlag) {
            return
        }
        MSApplication.INSTANSE.stopTime()
        CommonRequest().addLearningLength(this, MSApplication.INSTANSE.timeCount)
    }

    inner class StatusChangedReceiver : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // A broadcast without a status extra yields -1, which matches no branch but still
            // overwrites current_status, so the next button click sends nothing.
            current_status = intent.getIntExtra("status", -1)
            when (current_status) {
                2 ->{
                    current_status = 2
                }
                0 -> {
                    view_failed?.setVisibility(View.GONE)
                    ll_play?.setVisibility(View.VISIBLE)
                    // Track number and duration are read from static MusicService getters, not
                    // from the intent; the total time label is not updated here.
                    current_number = MusicService.getCurrent_number()
                    duration = MusicService.getduration()
                    img_palyorstop?.setBackground(getDrawable(R.drawable.ico_audio_pause_circle))
                    seekBar!!.max = duration
                    current_status = 0
                }
                1 -> {
                    img_palyorstop?.setBackground(getDrawable(R.drawable.ico_audio_play_circle))
                    current_status = 1
                }
                // On completion, the bar resets and the status becomes 2, so the next click
                // restarts with command 0. Command 7 is sent and the learning time is reported as
                // on pause.
                3 -> {
                    Log.w("SongDetailActivity", "STATUS_COMPLETED")
                    seekBar?.progress = 0
                    current_status = 2
                    img_palyorstop?.setBackground(resources.getDrawable(R.drawable.ico_audio_play_circle))
                    sendBroadcastOnCommand(7)
                    if (MSApplication.INSTANSE.timeFlag) {
                        return
                    }
                    MSApplication.INSTANSE.stopTime()
                    CommonRequest().addLearningLength(this@HeavyTextAudioActivity, MSApplication.INSTANSE.timeCount)
                }
                6 -> current_status = 6
                -10 -> {
                    // On failure, the retry view replaces the controls and the timer is stopped
                    // without reporting a length.
                    view_failed?.setVisibility(View.VISIBLE)
                    ll_play?.setVisibility(View.GONE)
                    MSApplication.INSTANSE.stopTime()
                }
            }
        }
    }

    inner class ProgressBarReceiver : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Content 5 carries a duration and content 4 a current position; other values are
            // ignored.
            val content = intent.getIntExtra("content", 0)
            when (content) {
                5 -> {
                    // The seek bar max follows every duration event.
                    duration = intent.getIntExtra("duration", 0)
                    seekBar?.max = duration
                    // the total time label is only filled on the first duration event
                    if (!durFlag!!) {
                        total_time?.setText(durationToString(duration))
                        durFlag = true
                    }
                }

                4 -> {
                    // Progress updates move both the bar and the elapsed label.
                    current_progress = intent.getIntExtra("current_progress", 0) //获取当前进度
                    seekBar?.progress = current_progress                                       //更新进度条
                    curr_time?.setText(durationToString(current_progress))
                }
            }
        }
    }

    /**
     * Formats milliseconds as mm:ss, zero-padding each part below 10. Minutes are not wrapped into
     * hours: 125000 gives 02:05, and 3725000 gives 62:05.
     */
    fun durationToString(duration: Int): String {
        val second = duration / 1000 % 60
        val minute = duration / 1000 / 60

        val sb = StringBuilder()
        if (minute < 10) {
            sb.append(0)
        }
        sb.append(minute)
        sb.append(':')
        if (second < 10) {
            sb.append(0)
        }
        sb.append(second)
        return sb.toString()
    }

    private fun sendBroadcastOnCommand(command: Int) {
        val intent = Intent("MusicService.ACTTION_CONTROL")
        intent.putExtra("command", command)
        // Only the start command carries the track number extra.
        if (command == 0) {
            intent.putExtra("number", current_number)
        }
        sendBroadcast(intent)
    }
}
