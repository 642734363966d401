/*
 * Shows a titled screen with a back arrow and nothing else: getContentLayout hands BaseActivity
 * the layout, initView sets the title text and routes the back arrow to onClick, which closes the
 * activity.
 */
package com.garneto.sport.ui.main.my

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garneto.sport.R
import com.garneto.sport.ui.BaseActivity

class ManageSubscriptionUNlockActivity : BaseActivity(), View.OnClickListener {

    override fun getContentLayout(): Int {
        return R.layout.activity_manage_subscription_unlock
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.title_tv).text = resources.getString(R.string.Manage_my_subscription)
        findViewById<View>(R.id.back_iv).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
        }
    }
}
