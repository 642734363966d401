/*
 * Drives one audio page against a broadcast-controlled music service: assembleView binds the
 * views, seeds SongsCollector with a single Song built from URLs.S3_URL plus the bean's media,
 * reads the service's duration and progress, and sends command 7. Button taps send
 * "MusicService.ACTTION_CONTROL" broadcasts, while StatusChangedReceiver and ProgressBarReceiver,
 * registered in onResume, write the shared current_status, duration and current_progress fields
 * that the play button and labels read. onDestroy unregisters both receivers, sends pause command
 * 1, and reports MSApplication's timeCount through CommonRequest unless timeFlag is set. Page
 * navigation is handed to templateTouchListener only after that teardown.
 */
package com.garneto.sport.ui.main.discover.chapter.template

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.widget.ImageView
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
import com.garneto.sport.ui.main.BaseFragment
import com.garneto.sport.ui.main.program.audio.audiotext.template.BaseTemplateView
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean
import com.garneto.sport.ui.weidget.CircularSeekBar

class WidgetTemplate2 : BaseTemplateView {
    var loadingDialog: ImageView? = null

    var mediaProgressBar: CircularSeekBar? = null

    var closeIv: ImageView? = null

    var titleTv: TextView? = null

    var playCb: ImageView? = null

    var duringTv: TextView? = null

    var ll_bg: RelativeLayout? = null

    var tv_left: TextView? = null

    var tv_right: TextView? = null

    var rl_play: RelativeLayout? = null

    private var statusChangedReceiver: StatusChangedReceiver? = null

    private var progressBarReceiver: ProgressBarReceiver? = null

    var current_number: Int = 0
    /**
     * Status codes follow the play button's branches (0 playing, 1 paused, 2 stopped). The default
     * 2 means a tap with no "current_status" extra starts playback with command 0.
     */
    var current_status: Int = 2
    /**
     * Milliseconds, since durationToString divides by 1000. This value is also used as the seek
     * bar's max, so seek progress is in the same unit.
     */
    var duration: Int = 0
    var current_song: Song? = null
    var current_progress: Int = 0

    var view_failed: View? = null

    constructor(context: BaseFragment, unitContentDetailBean: SeesionDetailBean, progress: Int, max: Int, sessionId: Int) : super(context, unitContentDetailBean, progress, max)

    override fun assembleView(rootView: View) {
        loadingDialog = rootView.findViewById<ImageView>(R.id.loading_iv)
        mediaProgressBar = rootView.findViewById<CircularSeekBar>(R.id.template_media_progress_bar)
        closeIv = rootView.findViewById<ImageView>(R.id.template_close)
        titleTv = rootView.findViewById<TextView>(R.id.template_title)
        playCb = rootView.findViewById<ImageView>(R.id.template_media_play)
        duringTv = rootView.findViewById<TextView>(R.id.template_media_during)
        ll_bg = rootView.findViewById<RelativeLayout>(R.id.ll_bg)
        tv_left = rootView.findViewById<TextView>(R.id.tv_left)
        tv_right = rootView.findViewById<TextView>(R.id.tv_right)
        rl_play = rootView.findViewById<RelativeLayout>(R.id.rl_play)
        view_failed = rootView.findViewById<View>(R.id.view_failed)
        view_failed?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        view_failed?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Retrying after a load failure sends command 0, which carries current_number, and
                // restarts the learning timer.
                sendBroadcastOnCommand(0)
                MSApplication.INSTANSE.startTime()
            }
        })
        ll_bg?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        tv_right?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        tv_left?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        mediaProgressBar?.setCircleProgressColor(resources.getColor(MSApplication.mainTopColor))
        mediaProgressBar?.setPointerColor(resources.getColor(MSApplication.mainAllColor))


        mediaProgressBar?.setEnabled(true)
        mediaProgressBar?.setOnSeekBarChangeListener(object : CircularSeekBar.OnCircularSeekBarChangeListener {
            override fun onProgressChanged(circularSeekBar: CircularSeekBar?, progress: Int, fromUser: Boolean) {
                //该方法拖动进度条进度改变的时候调用。
            }

            override fun onStartTrackingTouch(seekBar: CircularSeekBar?) {
                //该方法拖动进度条开始拖动的时候调用。
            }

            // Only the release sends anything: command 11 with the bar's progress, so the service
            // seeks once per drag rather than on every change.
            override fun onStopTrackingTouch(seekBar: CircularSeekBar?) {
                //该方法拖动进度条停止拖动的时候调用。
                val intent = Intent("MusicService.ACTTION_CONTROL")
                intent.putExtra("command", 11)
                intent.putExtra("seekBar_progress", seekBar?.getProgress())
                context.sendBroadcast(intent)
            }
        })
        titleTv?.setText(unitContentDetailBean?.title)
        tv_right?.setOnClickListener(object : View.OnClickListener {

            /**
             * 下一页
             * @param view
             */
            override fun onClick(view: View) {
                // The next arrow does nothing on the last page, e.g. max 5 and progress 4;
                // otherwise it tears down and pauses before the listener switches pages.
                if (progress != max - 1) {
                    onDestroy()
                    if (templateTouchListener != null) {
                        templateTouchListener!!.onTouchTemplateRight()
                    }
                }
            }
        })

        tv_left?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Unlike the next arrow, there is no first-page check here; the listener gets the
                // left touch from any page.
                onDestroy()
                if (templateTouchListener != null) {
                    templateTouchListener!!.onTouchTemplateLeft()
                }

            }
        })

        closeIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Closing runs the teardown and listener call on a new thread, and sets
                // MusicService.stopFlag only when duration is zero or negative.
                object : Thread() {
                    override fun run() {
                        super.run()
                        if (duration <= 0)
                            MusicService.stopFlag = true
                        onDestroy()
                        if (templateTouchListener != null) {
                            templateTouchListener!!.onCloseTemplate()
                        }
                    }
                }.start()

            }
        })

        // The finish button is made visible only on the last page, but its click handler below is
        // attached on every page.
        if (progress == max - 1) {
            var tv_finish = rootView.findViewById<TextView>(R.id.tv_finish)
            tv_finish?.setVisibility(View.VISIBLE)
        }

        var tv_finish = rootView.findViewById<TextView>(R.id.tv_finish)
        tv_finish?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onDestroy()
                object : Thread() {
                    override fun run() {
                        super.run()
                        MusicService.stopFlag = true
                        onDestroy()
                        if (templateTouchListener != null) {
                            templateTouchListener!!.onCloseTemplate()
                        }
                    }
                }.start()
            }
        })

        var media = URLs.S3_URL + unitContentDetailBean?.media
        // The collector is emptied and then holds just this one song, so index 0 (current_number)
        // always refers to it within this view.
        SongsCollector.removeSongAll()
        SongsCollector.addSong(Song(0, media))
        (context as Activity).intent
        current_number = 0
        // The intent's progress is read here but replaced by the service's value two steps later;
        // only the status extra survives from the intent.
        current_status = (context as Activity).intent.getIntExtra("current_status", 2)
        current_song = SongsCollector.getSong(current_number)
        current_progress = (context as Activity).intent.getIntExtra("current_progress", 0)
        duration = MusicService.getduration()
        current_song = SongsCollector.getSong(current_number)
        current_progress = MusicService.getCurrent_progress()
        // replace("-", "") strips minus signs from negative inputs: -3000 gives minute 0 and
        // second -3, built as "00:0-3", shown as "00:03".
        duringTv?.setText(durationToString(current_progress).replace("-", ""))
        mediaProgressBar?.setMax(duration)
        mediaProgressBar?.setProgress(current_progress)
        if (current_status == 0) {
            playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_pause_big))
        } else {
            playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_play_big))
        }

        // Command 7 is sent without a number extra; the completion branch of StatusChangedReceiver
        // sends it again.
        sendBroadcastOnCommand(7)

        playCb?.setOnClickListener(object : View.OnClickListener {
            /**
             * 播放、暂停、恢复
             * @param v
             */
            override fun onClick(v: View) {
                // The command is chosen from the last status the service broadcast, not from the
                // tap itself: playing sends 1 and reports time, paused sends 3, stopped sends 0
                // with current_number, and any other value (e.g. -1, 6 or -10) sends nothing.
                when (current_status) {
                    0 //播放中
                    -> {
                        Log.w("SearchDetailActivity", "发送暂停命令")
                        sendBroadcastOnCommand(1)
                        MSApplication.INSTANSE.stopTime()
                        CommonRequest().addLearningLength(context as BaseActivity, MSApplication.INSTANSE.timeCount)
                    }

                    1 //暂停状态时
                    -> {
                        Log.w("SearchDetailActivity", "发送恢复命令")
                        sendBroadcastOnCommand(3)
                        MSApplication.INSTANSE.startTime()
                    }

                    2 //停止状态时
                    -> {
                        Log.w("SearchDetailActivity", "发送停止命令")
                        sendBroadcastOnCommand(0)
                        MSApplication.INSTANSE.startTime()
                    }

                    else -> Log.w("SearchDetailActivity", "什么命令也不发送")
                }
            }
        })
    }

    /**
     * Receivers are registered on the first resume and removed in onDestroy, which nulls them so a
     * second call skips unregistering.
     */
    override fun onResume() {
        super.onResume()
        bindBroadcastReceiver()
    }

    /**
     * 绑定广播
     */
    private fun bindBroadcastReceiver() {
        // Already registered on an earlier resume
        if (statusChangedReceiver != null) return
        //接收Service 的状态与进度更新
        statusChangedReceiver = StatusChangedReceiver()
        val statusFilter = IntentFilter("MusicService.ACTTION_UPDATE")
        context?.registerReceiver(statusChangedReceiver, statusFilter)

        progressBarReceiver = ProgressBarReceiver()
        val progressFilter = IntentFilter("MusicService.PROGRESS")
        context?.registerReceiver(progressBarReceiver, progressFilter)
    }

    /**
     * 状态更新广播接收器，
     */
    inner class StatusChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 播放状态（包括播放中，停止，暂停）
            current_status = intent.getIntExtra("status", -1)
            when (current_status) {
                0 ->  //播放中
                {
                    current_number = MusicService.getCurrent_number()
                    duration = MusicService.getduration()
                    playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_pause_big))
                    mediaProgressBar!!.setMax(duration)
                    current_status = 0
                    MSApplication.INSTANSE.startTime()
                }

                1 ->  //暂停时
                {
                    playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_play_big))
                    current_status = 1
                    // When timeFlag is set, the pause is shown but the timer stop and
                    // learning-length report are skipped.
                    if (MSApplication.INSTANSE.timeFlag)
                        return
                    MSApplication.INSTANSE.stopTime()
                    CommonRequest().addLearningLength(this@WidgetTemplate2.context as BaseActivity, MSApplication.INSTANSE.timeCount)
                }

                3 ->  //完成
                {
                    Log.w("SongDetailActivity", "STATUS_COMPLETED")
                    mediaProgressBar?.setProgress(0)
                    // Completion resets the bar and the status to stopped, so the next tap sends
                    // command 0 to play the same song from the start.
                    current_status = 2
                    playCb?.setBackground(resources.getDrawable(R.drawable.ico_audio_play_big))
                    sendBroadcastOnCommand(7)
                    if (MSApplication.INSTANSE.timeFlag)
                        return
                    MSApplication.INSTANSE.stopTime()
                    CommonRequest().addLearningLength(this@WidgetTemplate2.context as BaseActivity, MSApplication.INSTANSE.timeCount)

                }

                2 ->  //停止
                {

                    current_status = 2
                }

                // Status 6 is accepted without UI changes, but current_status keeps the value 6,
                // so the play button ignores taps until another status arrives.
                6 -> {
                }

                -10 ->  //加载失败
                {
                    // On load failure the overlay replaces the play controls; the next progress
                    // update (content 4) switches them back.
                    view_failed?.setVisibility(View.VISIBLE)
                    rl_play?.setVisibility(View.GONE)
                    MSApplication.INSTANSE.stopTime()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (statusChangedReceiver != null) {
            context.unregisterReceiver(statusChangedReceiver)
            statusChangedReceiver = null
        }
        if (progressBarReceiver != null) {
            context.unregisterReceiver(progressBarReceiver)
            progressBarReceiver = null
        }
        // Pause command 1 is sent on every call, even when the receivers were already removed by
        // an earlier call.
        sendBroadcastOnCommand(1)
        if (MSApplication.INSTANSE.timeFlag)
            return
        MSApplication.INSTANSE.stopTime()
        CommonRequest().addLearningLength(context as BaseActivity, MSApplication.INSTANSE.timeCount)
    }

    /**
     * 时间格式转化 20000=00:20
     *
     * @param duration
     * @return
     */
    fun durationToString(duration: Int): String {
        // Integer division drops milliseconds and minutes are not capped at 59: 125000 gives
        // "02:05", 3600000 gives "60:00".
        val mTime = duration / 1000
        val minute = mTime / 60
        val second = mTime % 60
        val sb = StringBuilder()
        if (minute < 10) {
            sb.append(0)
        }
        sb.append(minute).append(':')
        if (second < 10) {
            sb.append(0)
        }
        sb.append(second)
        return sb.toString()
    }

    inner class ProgressBarReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A missing "content" extra defaults to 0 and is ignored, like any code other than 4
            // and 5.
            when (intent.getIntExtra("content", 0)) {
                4 ->  //更新当前进度与剩余时间
                {
                    view_failed?.setVisibility(View.GONE)
                    rl_play?.setVisibility(View.VISIBLE)
                    current_progress = intent.getIntExtra("current_progress", 0)
                    // Within the last 500 ms the bar snaps to 0 and the label shows the full
                    // length. For duration 60000, progress 59700 shows "01:00"; otherwise the
                    // label counts down remaining time, so progress 15000 shows "00:45".
                    if (duration - current_progress < 500) {
                        mediaProgressBar?.setProgress(0)
                        duringTv?.setText(durationToString(duration).replace("-", ""))
                    } else {
                        mediaProgressBar?.setProgress(current_progress)
                        duringTv?.setText(durationToString(duration - current_progress).replace("-", ""))
                    }
                }

                5 ->  //将总时间显示在页面上
                {
                    // The total length from the service resets the bar's max and shows the full
                    // length until the first progress update arrives.
                    duration = intent.getIntExtra("duration", 0)
                    mediaProgressBar?.setMax(duration)
                    duringTv?.setText(durationToString(duration).replace("-", ""))
                }
            }
        }
    }

    /**
     * 发送点击事件的广播
     *
     * @param command
     */
    private fun sendBroadcastOnCommand(command: Int) {
        // This action string is the one the seek bar's release also uses. Only command 0 carries
        // the "number" extra, taken from current_number.
        val intent = Intent("MusicService.ACTTION_CONTROL")
        intent.putExtra("command", command)
        if (command == 0) {
            intent.putExtra("number", current_number)
        }
        context?.sendBroadcast(intent)
    }

    override fun getLayoutResId(): Int {
        return R.layout.widget_template_2
    }

}
