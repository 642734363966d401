/*
 * Shows the user's learning statistics and links to the settings and learning history screens.
 * initView looks up the views, registers this class as click listener and picks the badge image by
 * language. Each onStart fetches the profile; onSuccess fills the stat texts and stores
 * authMeBean, created_at, longest and current. onClick later passes those stored values as intent
 * extras. Until the first successful response they are null, so a tap made earlier sends null
 * extras.
 */
package com.garneto.sport.ui.main.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSUserService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.launcher.bean.AuthMeBean
import com.garneto.sport.util.LocalUtils
import com.garneto.sport.util.TimeUtils
import com.garneto.sport.view.font.MediumTextView

class PersonInfoActivity : BaseActivity(), View.OnClickListener {

    var ico_setting: ImageView? = null
    var ico_close: ImageView? = null
    var img_badge: ImageView? = null
    var txt_badge: MediumTextView? = null
    var txt_mind: MediumTextView? = null
    var txt_move: MediumTextView? = null
    var txt_skill: MediumTextView? = null
    var txt_streak: MediumTextView? = null
    var ll_streak: LinearLayout? = null
    var ll_calendar: LinearLayout? = null
    var ll_unlock: LinearLayout? = null
    /**
     * Last profile received from the server; null until the first successful load.
     */
    var authMeBean: AuthMeBean? = null
    /**
     * Account creation date already formatted with TimeUtils.DEFAULT_yyyyMMdd, ready to pass to
     * LearningHistoryActivity.
     */
    var created_at: String? = null
    /**
     * Longest and current streaks are kept as strings because they are only forwarded as intent
     * extras.
     */
    var longest: String? = null
    var current: String? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_person_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        ico_setting = findViewById(R.id.ico_setting)
        ico_close = findViewById(R.id.ico_close)
        img_badge = findViewById(R.id.img_badge)
        txt_badge = findViewById(R.id.txt_badge)
        txt_mind = findViewById(R.id.txt_mind)
        txt_move = findViewById(R.id.txt_move)
        txt_skill = findViewById(R.id.txt_skill)
        txt_streak = findViewById(R.id.txt_streak)
        ll_streak = findViewById(R.id.ll_streak)
        ll_calendar = findViewById(R.id.ll_calendar)
        ll_unlock = findViewById(R.id.ll_unlock)
        ll_calendar?.setOnClickListener(this)
        ll_streak?.setOnClickListener(this)
        ll_unlock?.setOnClickListener(this)
        ico_close?.setOnClickListener(this)
        ico_setting?.setOnClickListener(this)
        // Only an English language gets badge_en; every other language falls back to badge_fr.
        if (LocalUtils.isEn(LocalUtils.getLanguage())) {
            img_badge?.setImageResource(R.drawable.badge_en)
        } else {
            img_badge?.setImageResource(R.drawable.badge_fr)
        }
    }

    override fun onStart() {
        super.onStart()
        loadPersonData()
    }

    fun loadPersonData() {
        MSRetrofit.getInstance().requestUser(MSUserService::class.java).profile
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<AuthMeBean>(this) {
                override fun onSuccess(datas: AuthMeBean) {
                    authMeBean = datas
                    if (txt_badge != null)
                        // Calling toString on a nullable value yields the text "null" when
                        // learning_stat is missing, rather than throwing.
                        txt_badge!!.text = authMeBean?.learning_stat?.session_total.toString()
                    if (txt_mind != null)
                        // The non-null assertion throws if learning_stat or mind_length is null.
                        // The value is passed to TimeUtils.secondToString, and the next two fields
                        // follow the same pattern.
                        txt_mind!!.text = TimeUtils.secondToString(authMeBean?.learning_stat?.mind_length!!)
                    if (txt_move != null)
                        txt_move!!.text = TimeUtils.secondToString(authMeBean?.learning_stat?.move_length!!)
                    if (txt_skill != null)
                        txt_skill!!.text = TimeUtils.secondToString(authMeBean?.learning_stat?.skills_length!!)
                    if (txt_streak != null)
                        txt_streak!!.text = authMeBean?.learning_stat?.current_streak.toString()
                    // As with the text views, a missing learning_stat turns these into the string
                    // "null".
                    longest = authMeBean?.learning_stat?.longest_streak.toString()
                    current = authMeBean?.learning_stat?.current_streak.toString()
                    // created_at is multiplied by 1000 before formatting, so it is treated as
                    // seconds and converted to the milliseconds millis2String expects:
                    // 1,700,000,000 becomes 1,700,000,000,000 ms.
                    created_at = TimeUtils.millis2String(
                        datas.created_at.toLong() * 1000,
                        TimeUtils.DEFAULT_yyyyMMdd
                    )
                }

                override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                    // The base observer is told not to show the message; fields from an earlier
                    // successful load keep their values.
                    super.onFailure(code, message, false)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ico_close -> finish()
            R.id.ico_setting -> {
                val intent = Intent(this, SettingActivity::class.java)
                // SettingActivity receives is_vip under the key "isvip"; the extra is null when no
                // profile has loaded yet.
                intent.putExtra("isvip",authMeBean?.is_vip)
                startActivity(intent)
            }
            R.id.ll_calendar -> {
                val intent = Intent(this, LearningHistoryActivity::class.java)
                // LearningHistoryActivity reads these extras under the exact keys "Date",
                // "longest" and "current".
                intent.putExtra("Date", created_at)
                intent.putExtra("longest", this.longest)
                intent.putExtra("current", this.current)
                startActivity(intent)
            }
            R.id.ll_streak -> {

            }
            R.id.ll_unlock -> {

            }
        }
    }

    /**
     * This is an instance method, so a caller needs an existing PersonInfoActivity to call it; it
     * starts a new PersonInfoActivity from the given context with no extras.
     */
    fun openActivity(context: Context?) {
        val intent = Intent(context, PersonInfoActivity::class.java)
        context?.startActivity(intent)
    }
}
