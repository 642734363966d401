/*
 * Shows one page of an audio-text sequence and moves through the sequence on taps. The page is the
 * entry at index MSApplication.audioText in MSApplication.audioTextBean.content.details, and both
 * must be set before this screen starts. A tap on the left or right half of the screen moves that
 * shared index by one. It then starts AudioTextActivityFirst or AudioTextActivitySecond, depending
 * on whether the new entry's template is 1 or 2, and finishes this screen, so each page is a fresh
 * activity. Which bottom control shows depends on where the index sits in the list.
 */
package com.garneto.sport.ui.main.program.audio.audiotext

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.service.MusicService
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.MainActivity
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.OneClickUtil
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.RoundCornerImageView

class AudioTextActivityFirst : BaseActivity(), View.OnTouchListener {

    var closeIv: ImageView? = null
    var titleTv: TextView? = null
    var headTopIv: RoundCornerImageView? = null

    var textContainer: TextView? = null
    var layout: LinearLayout?=null
    var rl_center: RelativeLayout?=null
    var tv_bottom: TextView?=null

    override fun getContentLayout(): Int {
        return R.layout.activity_audio_text_first
    }

    override fun initView(savedInstanceState: Bundle?) {
        isShow = true
        closeIv = findViewById(R.id.template_close)
        titleTv = findViewById(R.id.template_title)
        headTopIv = findViewById(com.garneto.sport5.R.id.template_head_top)

        textContainer = findViewById(R.id.template_text_container)
        tv_bottom = findViewById(R.id.tv_bottom)
        layout = findViewById(R.id.layout)
        rl_center = findViewById(R.id.rl_center)
        // The background is a drawable resource id read from MSApplication.mainAllColor, so every
        // page that reads it uses the same background.
        layout?.background = resources.getDrawable(MSApplication.mainAllColor)

        // template is null when content or details is null, and then the title, image and text
        // setup is skipped.
        val template = MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)
        if (template != null) {
            if (!TextUtils.isEmpty(template.title)) {
                titleTv?.setText(template.title)
            } else {
                titleTv?.visibility = View.GONE
            }

            var layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            // The image is 86% of the screen width wide, and its height is 58% of that width. For
            // example, on a 1080 px screen the width is 1080*86/100 = 928 and the height is
            // 928*58/100 = 538, using integer division from left to right.
            layoutParams.width = ScreenUtils.getScreenWidth(this) * 86 / 100
            layoutParams.height = ScreenUtils.getScreenWidth(this) * 86 / 100 * 58 / 100
            headTopIv?.layoutParams = layoutParams


            if (!TextUtils.isEmpty(template.image)) {
                GlideUtils.loadImg(
                    this,
                    template.image,
                    headTopIv,
                    R.drawable.default_img_4,
                    R.drawable.default_img_4
                )
            } else {
                headTopIv?.visibility = View.GONE
            }
            textContainer?.text = template.content

        }



        // The details list must be non-null, since the !! throws otherwise. With a single page,
        // only the finish button is shown.
        val size = MSApplication.audioTextBean.content?.details?.size!!
        if (size == 1) {
            tv_bottom?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_finish)?.visibility = View.VISIBLE
            // The finish button calls the application's finishOtherActivity with
            // ProgramDetailsActivty and MainActivity, then finishes this screen. The close icon
            // below runs the same sequence.
            findViewById<TextView>(R.id.tv_finish)?.setOnClickListener {
                MSApplication.INSTANSE.finishOtherActivity(
                    ProgramDetailsActivty::class.java,
                    MainActivity::class.java
                )
                finish()
            }
        }else{
            // With 4 pages, index 0 shows tv_bottom, index 3 shows the finish button, and indexes
            // 1 and 2 show neither.
            if (MSApplication.audioText == 0) {
                findViewById<TextView>(R.id.tv_finish)?.visibility = View.GONE
                tv_bottom?.visibility = View.VISIBLE
            } else if (MSApplication.audioText == MSApplication.audioTextBean.content?.details?.size!! -1) {

                tv_bottom?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_finish)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_finish)?.setOnClickListener {
                    MSApplication.INSTANSE.finishOtherActivity(
                        ProgramDetailsActivty::class.java,
                        MainActivity::class.java
                    )
                    finish()
                }
            } else {
                findViewById<TextView>(R.id.tv_finish)?.visibility = View.GONE
                tv_bottom?.visibility = View.GONE
            }
        }

        closeIv?.setOnClickListener{
            MSApplication.INSTANSE.finishOtherActivity(
                ProgramDetailsActivty::class.java,
                MainActivity::class.java
            )
            finish()

        }

        // All four views share this listener, so a tap on any of them counts as a page turn.
        textContainer?.setOnTouchListener(this)
        layout?.setOnTouchListener(this)
        headTopIv?.setOnTouchListener(this)
        rl_center?.setOnTouchListener(this)


    }

    /**
     * Only ACTION_UP is acted on. Returning true consumes every event on these views, including
     * down and move.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        var action = event?.getAction();
        if (action == MotionEvent.ACTION_UP) {

            // middlex is half the screen width as a float, for example 540f on a 1080 px screen.
            val middlex: Float = ScreenUtils.getScreenWidth(this) / 2.toFloat()
            // A new OneClickUtil is created on each call, and navigation happens only when
            // isFastClick returns true.
            if (OneClickUtil().isFastClick()) {
                // Read now: the event is recycled once this call returns.
                val x = event!!.x
                // The page change runs 200 ms later through mHandler. The index is read and
                // changed inside the posted runnable, not at touch time.
                mHandler?.postDelayed(Runnable {
                    // A tap on the left half goes to the previous page, on the right half to the next one
                    if (middlex.compareTo(x) > 0) {
                        // Only the backward branch resets MusicService.current_progress to 0
                        // before the page changes.
                        MusicService.current_progress = 0
                        // At index 0 a left tap does nothing.
                        if(MSApplication.audioText != 0){
                            // The shared index is changed before the next activity starts, because
                            // that activity reads MSApplication.audioText in its own initView.
                            MSApplication.audioText--
                            if (MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)?.template == 1) {
                                var intent = Intent(this, AudioTextActivityFirst::class.java)
                                // Any tracked AudioTextActivityFirst instance, which can include
                                // this one, is finished through the application before the new
                                // page starts.
                                if (MSApplication.INSTANSE.checkActivity(AudioTextActivityFirst::class.java)){
                                    MSApplication.INSTANSE.finishActivity(AudioTextActivityFirst::class.java)
                                }
                                startActivity(intent)
                                // Backward moves use the platform's slide-in-from-left animation,
                                // and forward moves use the app's right-to-left slide, so the
                                // motion matches the side that was tapped.
                                overridePendingTransition(
                                    android.R.anim.slide_in_left,
                                    android.R.anim.slide_out_right
                                )
                                finish()

                            } else if (MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)?.template == 2) {
                                var intent = Intent(this, AudioTextActivitySecond::class.java)
                                // The second template screen always starts with number 0, status 2
                                // and progress 0 in its extras.
                                intent.putExtra("current_number", 0)
                                intent.putExtra("current_status", 2)
                                intent.putExtra("current_progress", 0)
                                if (MSApplication.INSTANSE.checkActivity(AudioTextActivitySecond::class.java)){
                                    MSApplication.INSTANSE.finishActivity(AudioTextActivitySecond::class.java)
                                }
                                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of
                                // the target activity in the task to the front instead of creating
                                // another one.
                                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
                                startActivity(intent)
                                overridePendingTransition(
                                    android.R.anim.slide_in_left,
                                    android.R.anim.slide_out_right
                                )
                                finish()

                            }
                        }

                    } else {
                        // At the last index a right tap does nothing. The details list must be
                        // non-null here for the !! comparison.
                        if(MSApplication.audioText != MSApplication.audioTextBean.content?.details?.size!! -1){
                            MSApplication.audioText += 1
                            if (MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)?.template == 1) {
                                var intent = Intent(this, AudioTextActivityFirst::class.java)
                                if (MSApplication.INSTANSE.checkActivity(AudioTextActivityFirst::class.java)){
                                    MSApplication.INSTANSE.finishActivity(AudioTextActivityFirst::class.java)
                                }
                                // The forward path to a template-1 page sets the reorder flag, and
                                // the backward path to the same template does not.
                                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
                                startActivity(intent)
                                overridePendingTransition(
                                    R.anim.slide_int_right,
                                    R.anim.slide_out_left
                                )
                                finish()

                            } else if (MSApplication.audioTextBean.content?.details?.get(MSApplication.audioText)?.template == 2) {
                                var intent = Intent(this, AudioTextActivitySecond::class.java)
                                intent.putExtra("current_number", 0)
                                intent.putExtra("current_status", 2)
                                intent.putExtra("current_progress", 0)
                                if (MSApplication.INSTANSE.checkActivity(AudioTextActivitySecond::class.java)){
                                    MSApplication.INSTANSE.finishActivity(AudioTextActivitySecond::class.java)
                                }
                                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
                                startActivity(intent)
                                overridePendingTransition(
                                    R.anim.slide_int_right,
                                    R.anim.slide_out_left
                                )
                                finish()
                            }
                        }



                    }
                }, 200)


            }
        }
        // Returning true here also means these views never receive their own click handling from
        // the touch stream.
        return true

    }

    override fun finish() {
        super.finish()
    }

}
