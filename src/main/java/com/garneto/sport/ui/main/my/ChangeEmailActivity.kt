/*
 * Lets the user change the account email in three steps: request a code for the typed address,
 * verify a four-digit code, then submit the new address with that code. doSend sends the code
 * request, stores the address in mEmail and locks the send button; a delayed TIMER_WHAT message
 * reaches handleMessage and makes it a resend button again. Typing the fourth code character calls
 * checkCode, and only its success shows the check icon and enables the save button. doSave submits
 * the address and code and closes the screen on success. Each request shows the loading view, goes
 * through the shared scheduler transformer and is bound to the activity lifecycle.
 */
package com.garneto.sport.ui.main.my

import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.jaeger.library.StatusBarUtil
import com.jkb.vcedittext.VerificationCodeEditText
import com.garneto.sport.BlankResp
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSLauncherService
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSUserService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.util.CommonUtils
import com.garneto.sport.view.font.MediumCheckedTextView
import com.garneto.sport.view.font.RegularEditText

/**
 * 修改邮箱
 */
class ChangeEmailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Message code for the delayed resend unlock; handleMessage ignores every other value.
     */
    private val TIMER_WHAT = 10

    private var mInputEt: RegularEditText? = null
    private var mCodeInputEt: VerificationCodeEditText? = null
    private var mSendTv: MediumCheckedTextView? = null
    private var nextTv: MediumCheckedTextView? = null
    private var mSendSuccIv: ImageView? = null

    /**
     * Set by doSend when the code request is made; checkCode passes this stored value, with the
     * typed code, to the verification request.
     */
    var mEmail: String? = null
    var mCode: String? = null

    /**
     * True from the start of a verification until its response arrives, success or failure.
     */
    private var mIsCheckCode: Boolean = false

    override fun getContentLayout(): Int {
        return R.layout.activity_change_email
    }

    override fun initView(savedInstanceState: Bundle?) {
        initStatusBarView()
        initTopView()
        mInputEt = findViewById(R.id.input_et)
        mSendTv = findViewById(R.id.send_tv)
        mCodeInputEt = findViewById(R.id.input_code_et)
        mSendSuccIv = findViewById(R.id.send_succ_iv)
        nextTv = findViewById(R.id.next_ctv)
        // Save starts disabled; in this class only a successful code check enables it.
        setSaveEnable(false)
        initListener()
    }

    private fun initTopView() {
        findViewById<TextView>(R.id.title_tv).text = resources.getString(R.string.email_upper)
    }

    /**
     * 设置保存按钮是否可点击
     */
    protected fun setSaveEnable(enable: Boolean) {
        nextTv?.isEnabled = enable
        nextTv?.isChecked = enable
    }

    private fun initListener() {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        mSendTv!!.setOnClickListener(this)
        nextTv!!.setOnClickListener(this)

        mCodeInputEt!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit of the code field. Exactly four characters starts a check, so
            // typing "1234" calls checkCode("1234"). Deleting back to three or fewer hides the
            // success icon. More than four characters does nothing.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content = s.toString()
                if (content.length == 4) {
                    mIsCheckCode = true
                    checkCode(content)
                } else if (content.length < 4) {
                    mSendSuccIv!!.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 后台检查验证码
     */
    private fun checkCode(code: String) {
        // The address field is validated again here; an empty or malformed address only shows the
        // format toast, and no request is sent.
        val email = mInputEt!!.text.toString()
        if (!TextUtils.isEmpty(email) && CommonUtils.isEmail(email)) {
            mCode = code
            showLoading()
            MSRetrofit.getInstance().requestUser(MSLauncherService::class.java)
                    .checkEmailCode(mEmail, code, "1")
                    .compose(RxSchedulers.applySchedulers())
                    .compose(mThis.bindToLifecycle())
                    .subscribe(object : MSObserver<BlankResp>(mThis) {
                        override fun onSuccess(data: BlankResp) {
                            mIsCheckCode = false
                            mSendSuccIv!!.visibility = View.VISIBLE
                            setSaveEnable(true)
                            dismissLoading()
                        }

                        // A rejected code disables save and hides the icon, even if an earlier
                        // code had passed. The server message is toasted here, and false is passed
                        // as isShowMsg to the base handler.
                        override fun onFailure(error: Int, msg: String, isShowMsg: Boolean) {
                            mIsCheckCode = false
                            setSaveEnable(false)
                            mSendSuccIv!!.visibility = View.GONE
                            Toast.makeText(this@ChangeEmailActivity, msg, Toast.LENGTH_SHORT).show()
                            super.onFailure(error, msg, false)
                            dismissLoading()
                        }
                    })
        } else {
            Toast.makeText(this, resources.getString(R.string.mail_format_error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.back_iv) {
            finish()

        } else if (id == R.id.send_tv) {
            doSend()

        } else if (id == R.id.next_ctv) {
            doSave()

        }
    }

    /**
     * Sets both click state and checked look together. The label is always set to the resend text,
     * also when locking, so after the first send the button never shows its initial text again.
     */
    private fun setResend(enable: Boolean) {
        mSendTv!!.isClickable = enable
        mSendTv!!.isChecked = enable
        mSendTv!!.text = resources.getString(R.string.resend_upper)
    }

    /**
     * Handles messages posted through mHandler. Sixty seconds after a send, the TIMER_WHAT message
     * re-enables the send button.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == TIMER_WHAT) {
            setResend(true)
        }
    }

    /**
     * 发送验证码
     */
    private fun doSend() {
        CommonUtils.hideKeyboard(mInputEt)
        // Clearing the field drops its length to zero, so the watcher hides the success icon for
        // the new code.
        mCodeInputEt!!.setText("")
        val email = mInputEt!!.text.toString()
        if (!TextUtils.isEmpty(email) && CommonUtils.isEmail(email)) {
            mEmail = email
            showLoading()
            MSRetrofit.getInstance().requestUser(MSLauncherService::class.java)
                    .postSendEmail(email, "1")
                    .compose(RxSchedulers.applySchedulers())
                    .compose(mThis.bindToLifecycle())
                    .subscribe(object : MSObserver<BlankResp>(mThis) {
                        override fun onSuccess(data: BlankResp) {
                            Toast.makeText(this@ChangeEmailActivity, resources.getString(R.string.verification_code_sent_upper), Toast.LENGTH_SHORT).show()
                            setResend(false)
                            // The delay is 1000 * 60 = 60000 ms. The lock and timer start only
                            // after the server answers, not when the button is tapped.
                            mHandler.sendEmptyMessageDelayed(TIMER_WHAT, (1000 * 60).toLong())
                            dismissLoading()
                        }

                        // A failed send also locks the button for the same sixty seconds, so the
                        // user cannot retry at once.
                        override fun onFailure(error: Int, msg: String, isShowMsg: Boolean) {
                            super.onFailure(error, msg, true)
                            setResend(false)
                            mHandler.sendEmptyMessageDelayed(TIMER_WHAT, (1000 * 60).toLong())
                            dismissLoading()
                        }
                    })
        } else {
            Toast.makeText(this, resources.getString(R.string.mail_format_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 提交修改
     */
    private fun doSave() {
        CommonUtils.hideKeyboard(mInputEt)
        val email = mInputEt!!.text.toString()
        if (!TextUtils.isEmpty(email) && CommonUtils.isEmail(email)) {
            // Only emptiness is checked here, not the four-character length. Reaching this point
            // normally requires save to have been enabled by a successful check.
            val code = mCodeInputEt!!.text!!.toString()
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, resources.getString(R.string.verification_code_error_upper), Toast.LENGTH_SHORT).show()
                return
            }

            showLoading()
            MSRetrofit.getInstance().requestUser(MSUserService::class.java)
                    .putEditMail(email, code)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(mThis.bindToLifecycle())
                    .subscribe(object : MSObserver<BlankResp>(mThis) {
                        // Closing is the only feedback on success; no toast is shown.
                        override fun onSuccess(data: BlankResp) {
                            dismissLoading()
                            finish()
                        }

                        override fun onFailure(error: Int, msg: String, isShowMsg: Boolean) {
                            super.onFailure(error, msg, true)
                            dismissLoading()
                        }
                    })
        } else {
            Toast.makeText(this, resources.getString(R.string.mail_format_error), Toast.LENGTH_SHORT).show()
        }
    }

    private fun initStatusBarView() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this)
    }
}
