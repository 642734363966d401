/*
 * Lets a signed-in user change their password. Tapping the save control reads three text fields,
 * checks them locally, then sends them to the user service, and the screen closes on success.
 * Saving starts disabled. A focus listener on the new and repeat fields runs a length check each
 * time either field loses focus. That check shows or hides the notice text and turns saving on or
 * off. The view fields are filled in initView before initListener runs, and the non-null
 * assertions later on depend on that order.
 */
package com.garneto.sport.ui.main.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.jaeger.library.StatusBarUtil
import com.garneto.sport.BlankResp
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSLauncherService
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.util.CommonUtils
import com.garneto.sport.view.font.MediumCheckedTextView

class ChangePwdActivity : BaseActivity(), View.OnClickListener {

    private var mOldEt: EditText? = null
    private var mNewEt: EditText? = null
    private var mRepeatEt: EditText? = null
    /**
     * Notice that is visible while the new password has fewer than six characters and hidden once
     * it has six or more.
     */
    private var mNotifyTv: TextView? = null

   /**
    * Save control. Its enabled and checked states are only changed together through setSaveEnable.
    */
   var nextTv: MediumCheckedTextView? = null

    companion object {
        /**
         * Starts the screen from any Context without extras, so all three fields begin empty.
         */
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, ChangePwdActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initStatusBarView()
        initTopView()

        mOldEt = findViewById(R.id.old_et)
        mNewEt = findViewById(R.id.new_et)
        mRepeatEt = findViewById(R.id.repeat_et)
        mNotifyTv = findViewById(R.id.notify_tv)
        nextTv = findViewById(R.id.next_ctv)

        initListener()

        // Saving stays off until checkPwd sees a new password of at least six characters.
        setSaveEnable(false)
    }

    private fun initTopView(){
        findViewById<TextView>(R.id.title_tv).text=resources.getString(R.string.Change_password)
    }

    /**
     * Keeps enabled and checked equal, so the control's checked look always matches whether it
     * accepts taps.
     */
    protected fun setSaveEnable(enable: Boolean) {
        nextTv?.isEnabled = enable
        nextTv?.isChecked=enable
    }

    private fun initListener(){
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        nextTv?.setOnClickListener(this)
        // Both listeners call checkPwd only when focus is lost, so typing alone never changes the
        // save state or the notice.
        mNewEt!!.setOnFocusChangeListener(MyOnFocusChangeListener())
        mRepeatEt!!.setOnFocusChangeListener(MyOnFocusChangeListener())
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.next_ctv -> {
                //保存密码
                doSave()
            }
        }
    }

    private fun doSave() {
        CommonUtils.hideKeyboard(mOldEt)
        val oldPwd = mOldEt!!.getText().toString()
        val newPwd = mNewEt!!.getText().toString()
        val repeatPwd = mRepeatEt!!.getText().toString()
        // The checks run in order and return at the first failure, so only one toast shows. For
        // example, with the old password filled and the new one empty, only the new-password
        // message appears and no request is sent.
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, resources.getString(R.string.Please_input_old_password), Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, resources.getString(R.string.Please_input_new_password), Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(repeatPwd)) {
            Toast.makeText(this, resources.getString(R.string.Please_confirm_new_password), Toast.LENGTH_SHORT).show()
            return
        }
        // TextUtils.equals compares the text. "abc123" against "abc124" stops here with the
        // mismatch toast.
        if (!TextUtils.equals(newPwd, repeatPwd)) {
            Toast.makeText(this, resources.getString(R.string.Passwords_are_not_the_same), Toast.LENGTH_SHORT).show()
            return
        }
        // Loading is shown only after every local check passes, and both callbacks below dismiss
        // it.
        showLoading()
        // The new and repeat values are both sent to changePwd. The request runs on the schedulers
        // from RxSchedulers and is bound to this activity's lifecycle.
        MSRetrofit.getInstance().requestUser(MSLauncherService::class.java)
                .changePwd(oldPwd, newPwd, repeatPwd)
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(object : MSObserver<BlankResp>(mThis) {
                    override fun onSuccess(data: BlankResp) {
                        dismissLoading()
                        finish()
                    }

                    override fun onFailure(code:Int, message:String, isShowMsg: Boolean) {
                        // The base handler receives false for isShowMsg, and the server message is
                        // shown by the toast on the next line instead.
                        super.onFailure(code,message, false)
                        Toast.makeText(this@ChangePwdActivity, message, Toast.LENGTH_SHORT).show()
                        dismissLoading()
                    }
                })
    }


    /**
     * 检查密码：长度大于等于6位
     */
    private fun checkPwd() {
        val s = mNewEt!!.getText().toString()
        // An empty value or fewer than six characters shows the notice and disables saving. For
        // example, "abc12" (5) disables it, while "abc123" (6) hides the notice.
        if (TextUtils.isEmpty(s) || s.length < 6) {
            mNotifyTv!!.visibility = View.VISIBLE
            setSaveEnable(false)
        } else {
            mNotifyTv!!.visibility = View.GONE
            if (mOldEt?.getText().toString() != null) {
                setSaveEnable(true)
            }

        }
    }

    /**
     * 设置状态栏
     */
    private fun initStatusBarView() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_change_pwd
    }

    /**
     * Inner class so it can call checkPwd on the enclosing activity. Gaining focus does nothing.
     */
    private inner class MyOnFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (!hasFocus) {
                checkPwd()
            }
        }
    }
}
