/*
 * Shows the signed-in account's full name and email, and links to screens for changing each.
 * Profile data is reloaded in onStart, so the fields refresh on return from the edit screens.
 * authMeBean holds the latest result and supplies the current name passed to the name editor.
 * initView must bind the rows before calling initListener.
 */
package com.garneto.sport.ui.main.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.jaeger.library.StatusBarUtil
import com.garneto.sport.R
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.launcher.bean.AuthMeBean
import com.garneto.sport.view.font.MediumTextView

class AccountInformationActivity : BaseActivity(), View.OnClickListener {
    var llFull: LinearLayout? = null
    var llEmail: LinearLayout? = null
    /**
     * Null until the first getAuthMe success. It keeps its last value when a later load fails.
     */
    var authMeBean: AuthMeBean? = null
    var tvEmail: MediumTextView? = null
    var tvFullName: MediumTextView? = null
    override fun initView(savedInstanceState: Bundle?) {
        initStatusBarView()
        initTopView()
        llFull = findViewById<LinearLayout>(R.id.ll_full)
        llEmail = findViewById<LinearLayout>(R.id.ll_email)
        tvEmail = findViewById<MediumTextView>(R.id.tv_email)
        tvFullName = findViewById<MediumTextView>(R.id.tv_fullname)
        initListener()

    }

    private fun initTopView() {
        (findViewById<MediumTextView>(R.id.title_tv)).text =
            resources.getString(R.string.Account_information)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
    }

    /**
     * Must run after llFull and llEmail are bound in initView, since both are force-unwrapped
     * here.
     */
    private fun initListener() {
        llEmail!!.setOnClickListener(this)
        llFull!!.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.ll_email -> {
                startActivity(Intent(this, ChangeEmailActivity::class.java))
            }
            // Passes the current name under the "name" extra. If no data has loaded yet, the extra
            // is null.
            R.id.ll_full -> {
                val intent = Intent(this, ChangeNameActivity::class.java)
                intent.putExtra("name", authMeBean?.name)
                startActivity(intent)
            }
            else -> {}
        }
    }

    /**
     * Loading here rather than in initView fetches the data each time the screen becomes visible
     * again, for example after ChangeNameActivity finishes.
     */
    override fun onStart() {
        super.onStart()
        loadPersonData()
    }

    fun loadPersonData() {
        CommonRequest().getAuthMe(this, object : CommonRequest.OnAuthMeCallback {
            override fun onSuccess(data: AuthMeBean) {
                authMeBean = data
                tvFullName?.text = authMeBean?.name
                tvEmail?.text = authMeBean?.email
            }

            // On failure the fields keep their previous text; only dismissLoading is called.
            override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                dismissLoading()
            }

        })
    }

    private fun initStatusBarView() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_account_information
    }


}
