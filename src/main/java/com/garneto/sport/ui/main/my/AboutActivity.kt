/*
 * Shows the About screen with the app version and rows that open the privacy and team web pages or
 * start an update check. Tapping the update row fetches the server config, stores it in mConfig
 * and hands control to dealMaintenance. That method either shows a maintenance dialog or goes on
 * to dealUpdate. dealUpdate reads mConfig, so it sees server data only after a successful fetch;
 * until then mConfig is a default ConfigBean.
 */
package com.garneto.sport.ui.main.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jaeger.library.StatusBarUtil
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.ConfigBean
import com.garneto.sport.ui.update.UpdateManager
import com.garneto.sport.util.CommonUtils
import com.garneto.sport.util.TimeUtils
import com.garneto.sport.view.dialog.AlertDialogUtil
import com.garneto.sport.view.font.MediumTextView
import java.text.SimpleDateFormat
import java.util.Locale

class AboutActivity : BaseActivity(), View.OnClickListener {
    var ll_update: LinearLayout? = null
    var ll_team: LinearLayout? = null
    var ll_privacy: LinearLayout? = null
    var tv_version: MediumTextView? = null
    /**
     * Replaced on each successful config fetch. dealMaintenance and dealUpdate both read this
     * field rather than taking the config as a parameter.
     */
    var mConfig: ConfigBean = ConfigBean()
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setDarkMode(this)

        tv_version = findViewById<MediumTextView>(R.id.tv_version)
        ll_update = findViewById<LinearLayout>(R.id.ll_update)
        ll_team = findViewById<LinearLayout>(R.id.ll_team)
        ll_privacy = findViewById<LinearLayout>(R.id.ll_privacy)

        findViewById<TextView>(R.id.title_tv).text = resources.getString(R.string.About)
        // The version name is shown with a leading space.
        tv_version?.text = " " + CommonUtils.getAppVersionName(this)


        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        ll_privacy?.setOnClickListener(this)
        ll_team?.setOnClickListener(this)
        ll_update?.setOnClickListener(this)

    }

    /**
     * One handler serves all four clickable views and picks the action by view id; any other id
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.ll_privacy -> {
                startActivity(Intent(this, WebPrivacyActivity::class.java))
            }
            R.id.ll_team -> {
                startActivity(Intent(this, WebTeamActivity::class.java))
            }
            R.id.ll_update -> {
                fetchConfigFromServer()
            }
        }
    }

    private fun fetchConfigFromServer() {
        // The request is composed with RxSchedulers.applySchedulers and bound to this activity's
        // lifecycle before subscribing, so its callbacks are tied to this screen.
        MSRetrofit.getInstance().request(MSService::class.java).fetchConfig()
            .compose(RxSchedulers.applySchedulers())
            .compose(mThis.bindToLifecycle())
            .subscribe(object : MSObserver<ConfigBean>(mThis) {
                override fun onSuccess(config: ConfigBean) {
                  mConfig = config
                    dealMaintenance()
                }

                override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                    // Forwards the failure to the base observer with isShowMsg forced to false,
                    // whatever value came in.
                    super.onFailure(code, message, false)

                }

            })
    }

    /**
     * 1  维护提醒
     * 2  维护期间阻断
     */
    private fun dealMaintenance() {
        // If the config has no maintenance block, the elvis branch goes straight to the update
        // check.
        mConfig.maintenance?.let {
            when {
                // Value 1 is a reminder. start_time and end_time are in seconds and are multiplied
                // by 1000 to get milliseconds, so 60 becomes 60000, then formatted as yyyy-MM-dd
                // HH:mm. The update check runs only once the dialog is dismissed.
                it.is_maintenance == 1 -> {
                    AlertDialogUtil.showMaintenanceRemind(this,
                        TimeUtils.millis2String(
                            it.start_time!! * 1000L,
                            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                        ), TimeUtils.millis2String(
                            it.end_time!! * 1000L,
                            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                        ), object : AlertDialogUtil.OnDialogCallback {
                            override fun onDismiss() {
                              dealUpdate()
                            }

                        })
                }
                // Value 2 blocks use during maintenance: only the dialog is shown and no update
                // check follows.
                it.is_maintenance == 2 -> {
                    AlertDialogUtil.showMaintenance(this)
                }
                else -> {
                    dealUpdate()
                }
            }
        } ?: let {
            dealUpdate()
        }
    }

    /**
     * Checks only the first entry of software_version and passes its android field to
     * UpdateManager with false as the second argument. A null or empty list means no check runs.
     */
    private fun dealUpdate() {
        mConfig.let {
            it.software_version?.let {
                if (it.isNotEmpty()) {
                    UpdateManager.checkUpdate(this,false, it[0].android!!)
                }
            }
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_about
    }
}
