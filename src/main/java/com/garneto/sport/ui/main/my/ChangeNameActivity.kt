/*
 * Lets the user edit their display name, filled in from the "name" intent extra. A text watcher
 * enables the save button only while the text is 3 to 100 characters long and differs from the
 * starting name. Saving sends the new name. On success it writes the name into
 * MSApplication.authMe and closes the screen.
 */
package com.garneto.sport.ui.main.my

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.jaeger.library.StatusBarUtil
import com.garneto.sport.BlankResp
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSUserService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.view.font.MediumCheckedTextView
import com.garneto.sport.view.font.RegularEditText

class ChangeNameActivity : BaseActivity(), View.OnClickListener {
    var input_et: RegularEditText? = null;
    var nextTv: MediumCheckedTextView? = null;
    /**
     * The name shown when the screen opened; the watcher compares against it so an unchanged name
     * cannot be saved.
     */
    var oldName: String = ""
    /**
     * Captured when saving, so onSuccess stores the exact value that was sent even if the field is
     * edited during the request.
     */
    var newName: String = ""


    override fun getContentLayout(): Int {
        return R.layout.activity_change_name
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this)
        input_et = findViewById(R.id.input_et)
        nextTv = findViewById(R.id.next_ctv)
        // The listener is attached before the prefill, so setText triggers the watcher. That text
        // equals oldName, so save stays disabled.
        setSaveEnable(false)
        initListener()
        initTopView()

        val name = intent.getStringExtra("name")
        // getStringExtra can return null when the extra is missing; oldName then stays empty.
        oldName = name ?: ""
        input_et?.setText(oldName)

    }


    private fun initTopView() {
        findViewById<TextView>(R.id.title_tv).text = resources.getString(R.string.Full_name)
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
        nextTv!!.setOnClickListener(this)
        input_et!!.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                var text = input_et?.text.toString()
                // The range is inclusive: 3 and 100 characters pass, 2 and 101 do not. For
                // example, with oldName "Alexa", "Alex" enables save, while "Al" or retyping
                // "Alexa" disables it.
                if (text.length in 3..100 && oldName != text)
                    setSaveEnable(true)
                else {
                    setSaveEnable(false)

                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.back_iv) {
            finish()
        } else if (id == R.id.next_ctv) {
            doSave()
        }
    }

    /**
     * 提交修改
     */
    private fun doSave() {
        // No length check here; the request is reachable only after the watcher has enabled the
        // button.
        newName = input_et?.text.toString()
        showLoading()
        MSRetrofit.getInstance().requestUser(MSUserService::class.java)
            .putSaveName(newName)
            .compose(RxSchedulers.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : MSObserver<BlankResp>(this) {
                override fun onSuccess(data: BlankResp) {
                    MSApplication.authMe.name = newName
                    dismissLoading()
                    finish()
                }

                // The loading view is dismissed before the base failure handling runs, and
                // isShowMsg is passed through unchanged.
                override fun onFailure(error: Int, msg: String, isShowMsg: Boolean) {
                    dismissLoading()
                    super.onFailure(error, msg, isShowMsg)
                }

            })


    }
}
