/*
 * Displays one audio session passed in the Intent and controls a separately running MusicService
 * only through broadcasts. initView starts the service, reads the launch extras into fields,
 * builds the UI and then registers two receivers. Commands go out as
 * "MusicService.ACTTION_CONTROL" intents carrying an int "command". Status comes back on
 * "MusicService.ACTTION_UPDATE" and progress on "MusicService.PROGRESS", and both update the
 * shared fields current_status, current_PlayMode, duration and current_progress, which the click
 * handlers read. When the session's loop detail equals 1, the seek row is hidden and progress
 * broadcasts are never registered for. Like and unlike go through Retrofit calls that are bound to
 * this activity's lifecycle.
 */
package com.garneto.sport.ui.main.program.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.ProgramService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.service.MusicService
import com.garneto.sport.service.Song
import com.garneto.sport.service.SongsCollector
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.program.bean.SessionAudioBean
import com.garneto.sport.util.Constant
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.RoundCornerImageView

/**
 * Handles clicks for back, like, loop, play/pause and the failure view itself, and relies on the
 * service's broadcasts for the play-state and loop icons.
 */
class NatureSoundActivity : BaseActivity(), View.OnClickListener {

    var iv_back: android.widget.ImageView? = null
    var ll_bg: android.widget.LinearLayout? = null
    var ll_topbg: android.widget.RelativeLayout? = null
    var rimg_banner: com.garneto.sport.view.RoundCornerImageView? = null
    var tv_title: android.widget.TextView? = null
    var seekBar: android.widget.SeekBar? = null
    var curr_time: android.widget.TextView? = null
    var total_time: android.widget.TextView? = null
    var img_palyorstop: android.widget.ImageView? = null
    var img_audio_loop: android.widget.ImageView? = null
    var img_audio_fav:android.widget.ImageView? = null

    var rl_seek:RelativeLayout? = null
    var view_failed:View? = null
    var ll_play:LinearLayout? = null

    private var statusChangedReceiver: StatusChangedReceiver? = null
    private var progressBarReceiver: ProgressBarReceiver? = null
    /**
     * 9 shows the loop-on icon, and a click then requests 8. Any other value counts as not
     * looping. It stays 0 unless a Session bean or a status-6 broadcast sets it.
     */
    var current_PlayMode = 0
    /**
     * Track index sent as "number" with command 0 and used for the SongsCollector lookup.
     */
    var current_number = 0
    /**
     * Status codes handled here: 0 shows the pause icon, 1 the play icon, 2 is the reset state,
     * and 3 is kept only after completion in mode 9. -1 means the broadcast had no "status".
     */
    var current_status = 2
    /**
     * Milliseconds, as durationToString divides by 1000. It is also used as the seek bar maximum.
     */
    private var duration: Int = 0
    var current_progress:Int = 0
    var isFirst:Boolean? = null
    var current_song: Song? = null
    /**
     * 从 Intent 接收的音频信息
     */
    var sessionAudioBean: SessionAudioBean? = null
    /**
     * Defaults to 0 when the extra is missing and is sent as-is to the like/unlike requests.
     */
    var programId:Int? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_audio_nature_sound
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Called before this method broadcasts its first commands, so the service start is
        // requested before any control intent is sent.
        startService(Intent(this@NatureSoundActivity, MusicService::class.java))
        iv_back = findViewById(R.id.iv_back)
        ll_bg = findViewById(R.id.ll_bg)
        ll_topbg = findViewById(R.id.ll_topbg)
        rimg_banner = findViewById(R.id.rimg_banner)
        tv_title = findViewById(R.id.tv_title)
        seekBar = findViewById(R.id.seekBar)
        curr_time = findViewById(R.id.curr_time)
        total_time = findViewById(R.id.total_time)
        img_palyorstop = findViewById(R.id.img_palyorstop)
        img_audio_loop = findViewById(R.id.img_audio_loop)
        img_audio_fav = findViewById(R.id.img_audio_fav)
        rl_seek = findViewById(R.id.rl_seek)
        view_failed = findViewById(R.id.view_failed)
        ll_play = findViewById(R.id.ll_play)

        ll_bg?.background = resources.getDrawable(R.color.color_mind_all_1D1550)
        ll_topbg?.background = resources.getDrawable(R.color.color_mind_all_1D1550)
        view_failed?.background = resources.getDrawable(R.color.color_mind_all_1D1550)

        iv_back?.setOnClickListener(this)
        img_audio_fav?.setOnClickListener(this)
        img_audio_loop?.setOnClickListener(this)
        img_palyorstop?.setOnClickListener(this)
        view_failed?.setOnClickListener(this)
        seekBar?.isEnabled = true

        var params:LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)
        // Makes the banner a square whose side is 73% of the screen width. For example, 1080 px
        // gives 1080*73/100 = 788 px, with integer division dropping the .4. These values replace
        // the MATCH_PARENT values.
        params.width = ScreenUtils.getScreenWidth(this)*73/100
        params.height = ScreenUtils.getScreenWidth(this)*73/100


        rimg_banner?.layoutParams = params

        isFirst = this.intent?.getBooleanExtra("first", false)
        // The "first" extra sends command 0 with the current track number, then 8 for the play
        // mode. isFirst is assigned just above from getBooleanExtra, which defaults to false when the
        // extra is absent. Command 0 carries current_number, so it is read first.
        current_number = this.intent.getIntExtra("current_number", 0)
        if (isFirst!!){
            sendBroadcastOnCommand(0)
            sendBroadcastOnCommand(8)
        }
        programId = this.intent?.getIntExtra("programId", 0)

        // Only a SessionAudioBean is accepted. Any other value, or no extra, leaves
        // sessionAudioBean null, and the later loop checks then take the non-loop path.
        when(val intentSession = intent?.getSerializableExtra("Session")){
            is SessionAudioBean -> {
                sessionAudioBean = intentSession

                // 是否隐藏声望
                if(sessionAudioBean?.content?.detail?.loop!= null && sessionAudioBean?.content?.detail?.loop == 1){
                    // A looping session hides the seek row. Otherwise the loop button is INVISIBLE
                    // rather than GONE, so it keeps its space in the layout.
                    rl_seek?.visibility = View.GONE
                    img_audio_loop?.visibility = View.VISIBLE
                }else{
                    img_audio_loop?.visibility = View.INVISIBLE
                    rl_seek?.visibility = View.VISIBLE
                }

                // 加载声望海报
                var image = sessionAudioBean?.image!!
                // Relative paths get Constant.URL_IMG prepended, and full https URLs are used
                // unchanged. The `!!` above requires the bean's image to be non-null.
                if (!image.startsWith("https://"))
                    image = Constant.URL_IMG + image
                image.let { GlideUtils.loadImg(this, it, rimg_banner, R.drawable.default_img_5, R.drawable.default_img_5) }

                // 加载声望Title
                tv_title?.text = sessionAudioBean?.name

                // 喜欢与否
                if (sessionAudioBean?.is_like != null && sessionAudioBean?.is_like == 1){
                    img_audio_fav?.background = getDrawable(R.drawable.ico_audio_fav_on)
                }else{
                    img_audio_fav?.background = getDrawable(R.drawable.ico_audio_fav_off)
                }

                // 获取播放模式
                current_PlayMode = this.intent.getIntExtra("playMode", 8)
                // 根据播放模式设置图标
                if (current_PlayMode == 9){
                    img_audio_loop?.setImageResource(R.drawable.ico_audio_loop_on)
                }else{
                    img_audio_loop?.setImageResource(R.drawable.ico_audio_loop_off)
                }

            }
        }

        // Cleared on every open of this screen, before the playback state is read from the Intent.
        MusicService.stopFlag = false
        // 接收当前播放的状态信息
        this.intent.let {
            // Reads the same "current_number" extra as before, so the value does not change.
            current_number = it.getIntExtra("current_number", 0)
            current_status = it.getIntExtra("current_status", 2)
        }
        // 获取当前歌曲
        current_song = SongsCollector.getSong(current_number)

        // 接收当前播放的进度信息
        current_progress = this.intent.getIntExtra("current_progress", 0)

        // 设置当前播放进度
        if(sessionAudioBean?.content?.detail?.loop== null || sessionAudioBean?.content?.detail?.loop != 1){
            // Status 2 starts the display at 00:00. Any other status resumes at the passed
            // position, so current_progress 65000 shows "01:05". Both branches take the total from
            // the service.
            if (current_status == 2){
                curr_time?.text = durationToString(0)
                duration = MusicService.getduration()
                total_time?.text = durationToString(duration)
                seekBar?.max = duration
                seekBar?.progress = 0

            }else{
                curr_time?.text = durationToString(current_progress)
                duration = MusicService.getduration()
                total_time?.text = durationToString(duration)
                seekBar?.max = duration
                seekBar?.progress = current_progress
            }
        }

        // 根据播放状态设置播放图标
        if (current_status == 0){
            img_palyorstop?.background = resources.getDrawable(R.drawable.ico_audio_pause_circle)
        }else{
            img_palyorstop?.background = resources.getDrawable(R.drawable.ico_audio_play_circle)
        }
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // onProgressChanged does nothing, so dragging sends nothing. The position goes to the
            // service only on release, as command 11 with "seekBar_progress".
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val intent = Intent("MusicService.ACTTION_CONTROL")
                intent.putExtra("command", 11)
                intent.putExtra("seekBar_progress", seekBar.progress)
                sendBroadcast(intent)
            }
        })
        // Registered last because the receivers write into the views and fields set above.
        bindBroadcastReceiver()
    }

    /**
     * Always registers the status receiver. It registers the progress receiver only for
     * non-looping sessions, so otherwise progressBarReceiver stays null and onDestroy skips it.
     */
    private fun bindBroadcastReceiver() {
        statusChangedReceiver = StatusChangedReceiver()
        var statusFilter = IntentFilter()
        statusFilter.addAction("MusicService.ACTTION_UPDATE")
        registerReceiver(statusChangedReceiver, statusFilter)

        if(sessionAudioBean?.content?.detail?.loop== null || sessionAudioBean?.content?.detail?.loop != 1){
            progressBarReceiver = ProgressBarReceiver()
            var progressFilter = IntentFilter()
            progressFilter.addAction("MusicService.PROGRESS")
            registerReceiver(progressBarReceiver, progressFilter)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){

            // 返回
            R.id.iv_back ->{
                // Stores the current bean and the show flag on MSApplication while closing. The
                // `!!` requires that a Session bean was received.
                finish()
                MSApplication.sessionAudio = sessionAudioBean!!
                MSApplication.isAudioShow = true
            }

            // 重播
            R.id.view_failed ->{
                // Retry after a failure: restores the play row and sends command 0 again with
                // current_number.
                view_failed?.visibility = View.GONE // hide failed view
                ll_play?.visibility = View.VISIBLE
                sendBroadcastOnCommand(0)
            }

            //  播放与暂停
            R.id.img_palyorstop ->{
                // Maps the last known status to a command: 0 sends 1, 1 sends 3, and 2 sends 0
                // with the track number. Status 3 or -1 sends nothing. The icon changes only when
                // the resulting status broadcast arrives.
                when(current_status){
                    0 ->{
                        Log.w("SearchDetailActivity", "发送暂停命令")
                        sendBroadcastOnCommand(1)
                    }
                    1 ->{
                        Log.w("SearchDetailActivity", "发送恢复命令")
                        sendBroadcastOnCommand(3)
                    }
                    2 ->{
                        Log.w("SearchDetailActivity", "发送停止命令")
                        sendBroadcastOnCommand(0)
                    }
                    else ->{
                        Log.w("SearchDetailActivity", "什么命令也不发送")
                    }
                }
            }

            // 设置播放模式
            R.id.img_audio_loop ->{
                // Requests the opposite mode (9 to 8, anything else to 9). current_PlayMode and
                // the icon update only when status 6 comes back.
                if (current_PlayMode == 9){
                    sendBroadcastOnCommand(8)
                }else{
                    sendBroadcastOnCommand(9)
                }
            }

            // 点赞
            R.id.img_audio_fav ->{
                // 已点赞则取消
                if(sessionAudioBean?.is_like == 1){
                    // A null is_like counts as not liked, so it calls loadLike.
                    loadUNLike()
                }else{
                    loadLike()
                }
            }
        }
    }

    /**
     * POSTs a like for programId. On success it marks the bean liked and switches the icon.
     * bindToLifecycle disposes the subscription with the activity, so a late response does not
     * touch the views.
     */
    private fun loadLike() {
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .postProgramLike(programId)
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<String>() {
                override fun onSuccess(result: String) {
                    sessionAudioBean?.is_like = 1
                    // is_like was just set to 1, so this always takes the fav-on branch.
                    if (sessionAudioBean?.is_like != null && sessionAudioBean?.is_like == 0){
                        img_audio_fav?.background = getDrawable(R.drawable.ico_audio_fav_off)
                    }else{
                        img_audio_fav?.background = getDrawable(R.drawable.ico_audio_fav_on)
                    }
                }

                override fun onFailure(code: Int, msg: String?, isShow: Boolean) {
                    // Passes true for isShow whatever value was received, so the base observer is
                    // always asked to show the failure.
                    super.onFailure(code, msg, true)
                }
            })
    }

    /**
     * Mirror of loadLike: unlikes programId, and on success sets is_like to 0 and the fav-off
     * icon.
     */
    private fun loadUNLike() {
        MSRetrofit.getInstance().requestUser(ProgramService::class.java)
            .postProgramUNLike(programId)
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<String>() {
                override fun onSuccess(result: String) {
                    sessionAudioBean?.is_like = 0
                    if (sessionAudioBean?.is_like != null && sessionAudioBean?.is_like == 0){
                        img_audio_fav?.background = getDrawable(R.drawable.ico_audio_fav_off)
                    }else{
                        img_audio_fav?.background = getDrawable(R.drawable.ico_audio_fav_on)
                    }
                }

                override fun onFailure(code: Int, msg: String?, isShow: Boolean) {
                    super.onFailure(code, msg, true)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only the receivers that bindBroadcastReceiver created, since an unregistered
        // receiver stays null.
        statusChangedReceiver?.let {
            unregisterReceiver(it)
        }
        progressBarReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * 接收状态变化的广播
     */
    inner class StatusChangedReceiver: BroadcastReceiver() {
        /**
         * Overwrites current_status with the broadcast value first. An unmatched value such as -1
         * is therefore kept, and the play button then sends nothing.
         */
        override fun onReceive(context: Context, intent: Intent) {
            current_status = intent.getIntExtra("status", -1)
            when (current_status){
                2 ->{
                    current_status = 2
                }

                0 ->{
                    // Status 0 refreshes the track number and duration from the service and sets
                    // the seek bar maximum to the new length.
                    current_number = MusicService.getCurrent_number()
                    duration = MusicService.getduration()
                    // 当前状态为播放时设置为暂停
                    img_palyorstop?.background = getDrawable(R.drawable.ico_audio_pause_circle)
                    seekBar!!.max = duration
                    current_status = 0
                }
                1 ->{
                    // 当前状态为暂停时设置为播放
                    img_palyorstop?.background = getDrawable(R.drawable.ico_audio_play_circle)
                    current_status = 1
                }

                6 ->{
                    // Status 6 carries a play-mode change, defaulting to 8. Afterwards
                    // current_status is taken from the service, so it does not stay 6.
                    current_PlayMode = intent.getIntExtra("playMode", 8)
                    if (current_PlayMode == 9){
                        img_audio_loop?.setImageResource(R.drawable.ico_audio_loop_on)
                    }else{
                        img_audio_loop?.setImageResource(R.drawable.ico_audio_loop_off)
                    }
                    current_status = MusicService.getCurrent_status()
                }

                3 ->{
                    Log.w("SongDetailActivity", "STATUS_COMPLETED")
                    // At completion in loop mode 9 the status stays 3 and nothing is sent.
                    // Otherwise the bar and icon are reset, status returns to 2 so the next click
                    // sends command 0, and command 7 is broadcast.
                    if (current_PlayMode == 9){
                        current_status = 3
                    }else{
                        seekBar?.progress = 0
                        current_status = 2
                        // 重置状态，清空进度条
                        img_palyorstop?.background = getDrawable(R.drawable.ico_audio_play_circle)
                        sendBroadcastOnCommand(7)
                    }

                }

                -10 ->{
                    // 显示加载失败视图
                    view_failed?.visibility = View.VISIBLE // show failed view
                    // Status -10 swaps the play row for the failure view, and clicking that view
                    // reverses the swap.
                    ll_play?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 接收进度变化的广播
     */
    inner class ProgressBarReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // "content" 4 carries the playback position and 5 carries a new duration. A missing
            // "content" reads as 0 and is ignored.
            when (intent.getIntExtra("content", 0)){
                4 ->{
                    current_progress = intent.getIntExtra("current_progress", 0)
                    seekBar?.progress = current_progress
                    curr_time?.text = durationToString(current_progress)
                }
                5 ->{
                    duration = intent.getIntExtra("duration", 0)
                    // 歌曲变化时，设置当前Seekbar为歌曲时长
                    seekBar?.max = duration
                    if (total_time?.text.toString() != "00:00"){
                        total_time?.text = durationToString(duration)
                    }else{
                        total_time?.text = durationToString(duration)
                    }
                }
            }
        }
    }



    /**
     * 格式化时间并返回字符串
     */
    fun durationToString(duration: Int): String {
        // Converts milliseconds to zero-padded mm:ss without an hour field. For example, 125000
        // gives s=125, m=2, s=5, which is "02:05", and 3900000 gives "65:00". Leftover
        // milliseconds are truncated.
        var s = duration / 1000
        val m = s / 60
        s %= 60
        val sb = StringBuilder()
        if (m < 10) {
            sb.append(0)
        }
        sb.append(m)
        sb.append(':')
        if (s < 10) {
            sb.append(0)
        }
        sb.append(s)
        return sb.toString()
    }

    /**
     * 发送控制命令
     */
    private fun sendBroadcastOnCommand(command:Int) {
        val intent = Intent("MusicService.ACTTION_CONTROL")
        intent.putExtra("command", command)
        // Only command 0 carries the track index, as "number".
        if (command == 0) {
            intent.putExtra("number", current_number)
        }
        sendBroadcast(intent)
    }

}
