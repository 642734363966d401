/*
 * Shows two language choices with a check mark and saves the tapped one to the user service. The
 * starting language comes from an intent extra and only marks the matching item. A tap marks the
 * new item and sends it. On success the language is stored through LocalUtils, the user profile is
 * fetched again, and the main screen is restarted in a fresh task. On a failed save the mark is
 * reset from the locally stored language. Loading is shown when the request starts and dismissed
 * at the end of each path.
 */
package com.garneto.sport.ui.main.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jaeger.library.StatusBarUtil
import com.garneto.sport.BlankResp
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSUserService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.launcher.bean.AuthMeBean
import com.garneto.sport.ui.main.MainActivity
import com.garneto.sport.util.LocalUtils
import com.garneto.sport.view.font.MediumTextView

class LanguageActivity : BaseActivity(), View.OnClickListener {

    /**
     * Extra key written by openActivity and read by getIntentData.
     */
    private val INTENT_LANGUAGE = "INTENT_LANGUAGE"

    private var mLanguageItem1: RelativeLayout? = null
    private var mLanguageItem2: RelativeLayout? = null

    private var mSelectIv1: ImageView? = null
    private var mSelectIv2: ImageView? = null

    /**
     * Language received at startup. It only decides which item is marked first.
     */
    private var mLanguageStr: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        initStatusBarView()

        initTopView()

        mLanguageItem1 = findViewById<RelativeLayout>(R.id.language_item1)
        mLanguageItem2 = findViewById<RelativeLayout>(R.id.language_item2)

        mSelectIv1 = findViewById<ImageView>(R.id.select_iv1)
        mSelectIv2 = findViewById<ImageView>(R.id.select_iv2)

        initListener()

        // Runs after the views are found, since setChangeLanguage uses both check marks.
        getIntentData()
    }

    private fun getIntentData() {
        mLanguageStr = intent.getStringExtra(INTENT_LANGUAGE)
        // false, so showing the starting language sends no request.
        setChangeLanguage(mLanguageStr, false)
    }

    private fun initTopView(){
        val view = findViewById<MediumTextView>(R.id.title_tv)
        view.text = resources.getString(R.string.Change_language)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
    }

    private fun initListener() {
        mLanguageItem1!!.setOnClickListener(this)
        mLanguageItem2!!.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_iv -> finish()
            // Tapping an item updates the check mark at once, before the server answers. If the
            // request fails, the mark goes back to the stored language.
            R.id.language_item1 -> setChangeLanguage("en", true)
            R.id.language_item2 -> setChangeLanguage("fr", true)
            else -> {
            }
        }
    }

    private fun setChangeLanguage(language: String?, sendToCloud: Boolean) {
        // Both marks are cleared first so at most one is visible. A language that is neither en
        // nor fr leaves both hidden.
        mSelectIv1!!.visibility = View.GONE
        mSelectIv2!!.visibility = View.GONE

        if (LocalUtils.isEn(language)) {
            mSelectIv1!!.setVisibility(View.VISIBLE)
        } else if (LocalUtils.isFr(language)) {
            mSelectIv2!!.visibility = View.VISIBLE
        }
        // Only taps pass true here, so only a user choice reaches the server.
        if (sendToCloud) {
            sendToServer(language)
        }
    }

    private fun sendToServer(language:String?){
        showLoading()
        MSRetrofit.getInstance().requestUser(MSUserService::class.java)
                .putSetLanguage(language)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(object : MSObserver<BlankResp>(this@LanguageActivity) {
                    override fun onSuccess(datas: BlankResp) {
                        // The local setting changes only after the server accepts the value. That
                        // is why the failure path can still read the old value from
                        // LocalUtils.getLanguage.
                        LocalUtils.setLanguage(language)
                        // Loading stays visible during this second request, and the getAuthMe
                        // callbacks dismiss it.
                        this@LanguageActivity.getAuthMe()
                    }
                    override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                        super.onFailure(code, message, isShowMsg)
                        // The mark is restored from the stored language, not from mLanguageStr.
                        setChangeLanguage(LocalUtils.getLanguage(), false)
                        dismissLoading()
                    }
                })
    }

    internal fun getAuthMe() {
        CommonRequest().getAuthMe(this, object : CommonRequest.OnAuthMeCallback {
            override fun onSuccess(data: AuthMeBean) {
                dismissLoading()
                var intent = Intent(this@LanguageActivity, MainActivity::class.java)
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task,
                // this one included, and starts MainActivity as the only one.
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }

            override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                // A failed profile fetch only dismisses loading. The language stays saved and this
                // screen stays open.
                dismissLoading()
            }
        })
    }

    private fun initStatusBarView() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_language
    }

    /**
     * Puts the given language under INTENT_LANGUAGE so the screen opens with that item already
     * marked.
     */
    fun openActivity(context: Context, language: String) {
        var intent = Intent(context, LanguageActivity::class.java)
        intent.putExtra(INTENT_LANGUAGE, language)
        context.startActivity(intent)
    }
}
