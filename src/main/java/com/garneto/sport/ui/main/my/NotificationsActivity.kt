/*
 * Lets the user turn two notification preferences on or off and save them to the server. Each
 * onStart fetches the user profile and sets both check boxes from its user_setting values, so the
 * screen reflects the server state. Tapping either box only flips it on screen. Tapping next_ctv
 * sends both states as "1"/"0" strings, shows a loading indicator until the request ends, and
 * closes the screen on success. Both requests are bound to the activity lifecycle through
 * bindToLifecycle, and both failure handlers force isShowMsg to false.
 */
package com.garneto.sport.ui.main.my

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import com.jaeger.library.StatusBarUtil
import com.garneto.sport.BlankResp
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSLauncherService
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSUserService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.launcher.bean.AuthMeBean
import com.garneto.sport.view.font.MediumCheckedTextView

class NotificationsActivity : BaseActivity(), View.OnClickListener {

    private var check_mindful: CheckedTextView? = null
    private var check_stay: CheckedTextView? = null
    private var next_ctv: MediumCheckedTextView? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_notifications
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        check_mindful = findViewById(R.id.check_mindful)
        check_stay = findViewById(R.id.check_stay)
        next_ctv = findViewById(R.id.next_ctv)
        // next_ctv is set checked here once and nothing in this class changes it afterwards.
        next_ctv?.isChecked = true
        val back_iv = findViewById<View>(R.id.back_iv)
        back_iv.setOnClickListener(this)
        // The non-null assertions rely on the layout containing these ids; a missing view throws a
        // NullPointerException here.
        next_ctv!!.setOnClickListener(this)
        check_mindful!!.setOnClickListener(this)
        check_stay!!.setOnClickListener(this)
        initTopView()
    }

    private fun initTopView() {
        findViewById<TextView>(R.id.title_tv).text = resources.getString(R.string.Notifications)
    }

    override fun onStart() {
        super.onStart()
        // Because the reload runs on every start, returning to this screen overwrites any unsaved
        // toggles with the server values.
        loadPersonData()
    }

    fun loadPersonData() {
        MSRetrofit.getInstance().requestUser(MSUserService::class.java).profile
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<AuthMeBean>(this) {
                override fun onSuccess(datas: AuthMeBean) {
                    // Any nonzero value counts as on, so a value of 2 checks the box just as 1
                    // does.
                    check_mindful!!.isChecked = datas.user_setting.mindful_moments != 0
                    check_stay!!.isChecked = datas.user_setting.stay_motivated != 0
                }

                override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                    // Whatever flag the caller passed, the base observer receives isShowMsg =
                    // false.
                    super.onFailure(code, message, false)
                }
            })
    }
    override fun onClick(v: View) {
        when (v?.id) {
            R.id.back_iv -> finish()
            // Toggling changes only the view state; nothing reaches the server until next_ctv is
            // tapped.
            R.id.check_mindful -> check_mindful!!.isChecked = !check_mindful!!.isChecked
            R.id.check_stay -> check_stay!!.isChecked = !check_stay!!.isChecked
            R.id.next_ctv -> {
                showLoading()
                // The argument order is stay first, then mindful: with stay checked and mindful
                // unchecked the call sends ("1", "0").
                MSRetrofit.getInstance().requestUser(MSLauncherService::class.java)
                    .putNotificationInfo(
                        if (check_stay!!.isChecked) "1" else "0",
                        if (check_mindful!!.isChecked) "1" else "0"
                    )
                    .compose(RxSchedulers.applySchedulers())
                    .compose(this.bindToLifecycle())
                    .subscribe(object : MSObserver<BlankResp>(this) {
                        override fun onSuccess(datas: BlankResp) {
                            // The loading indicator is dismissed before finish so it does not
                            // outlive the request.
                            this@NotificationsActivity.dismissLoading()
                            finish()
                        }

                        override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                            super.onFailure(code, message, false)
                            // On failure the screen stays open with the user's choices intact, so
                            // the save can be tapped again.
                            this@NotificationsActivity.dismissLoading()
                        }
                    })
            }
        }
    }

}
