/*
 * Settings screen that opens sub-screens, routes to one of two subscription screens after
 * refreshing the profile, or logs the user out. initView looks up the rows, fills in the version
 * and the connected email, and registers this activity as the one click listener, so onClick
 * dispatches by view id. Both network calls go through the user service and are bound to the
 * activity lifecycle. Logout clears the shared session state held on MSApplication only after the
 * server confirms it, then stops the music service and returns to the welcome screen.
 */
package com.garneto.sport.ui.main.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.garneto.sport.BlankResp
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSUserService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.push.PushUtil
import com.garneto.sport.service.MusicService
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.launcher.WelcomeActivity
import com.garneto.sport.ui.launcher.bean.AuthMeBean
import com.garneto.sport.ui.main.program.bean.SessionAudioBean
import com.garneto.sport.util.CommonUtils
import com.garneto.sport.util.LocalUtils
import com.garneto.sport.view.font.MediumTextView

class SettingActivity : BaseActivity(), View.OnClickListener {
    var ll_logout :LinearLayout?=null
    var ll_language :LinearLayout?=null
    var ll_account :LinearLayout?=null
    var ll_changepwd :LinearLayout?=null
    var ll_notifications :LinearLayout?=null
    var ll_about :LinearLayout?=null
    var tv_version : MediumTextView?=null
    var ll_manange :LinearLayout?=null
    var tv_email : MediumTextView?=null
    /**
     * Starts from the "isvip" extra, which is 0 when absent, and is replaced by the server's
     * is_vip each time the manage row succeeds.
     */
    var isvip : Int?=null

    override fun getContentLayout(): Int {
        return R.layout.activity_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        ll_logout=findViewById(R.id.ll_logout)
        ll_language=findViewById(R.id.ll_language)
        ll_account=findViewById(R.id.ll_account)
        ll_changepwd=findViewById(R.id.ll_changepwd)
        ll_notifications=findViewById(R.id.ll_notifications)
        ll_about=findViewById(R.id.ll_about)
        ll_manange=findViewById(R.id.ll_manange)
        tv_email=findViewById(R.id.tv_email)
        tv_version=findViewById(R.id.tv_version)
        tv_version?.setText(" "+CommonUtils.getAppVersionName(this))
        val ico_back=findViewById<ImageView>(R.id.ico_back)
        ico_back?.setOnClickListener(this)
        ll_logout?.setOnClickListener(this)
        ll_language?.setOnClickListener(this)
        ll_account?.setOnClickListener(this)
        ll_notifications?.setOnClickListener(this)
        ll_changepwd?.setOnClickListener(this)
        ll_about?.setOnClickListener(this)
        ll_manange?.setOnClickListener(this)
        isvip=intent.getIntExtra("isvip",0)
        // The string resource is used as a format pattern, and the current user's email from
        // MSApplication.authMe fills its placeholder.
        tv_email?.setText(String.format(getString(R.string.Connected_as_viktormeeriad_co),MSApplication.authMe.email))
    }
    override fun onClick(v: View?) {
        // Every registered view routes here; a null view or an id with no branch does nothing.
        when (v?.id) {
            R.id.ll_logout ->logout()
            R.id.ico_back -> finish()
            // Routing uses a freshly fetched profile rather than the isvip value taken from the
            // intent, so the choice of screen follows the server's current state.
            R.id.ll_manange -> {
                (MSRetrofit.getInstance().requestUser(MSUserService::class.java)).getProfile()
                    .compose(RxSchedulers.applySchedulers())
                    .compose(bindToLifecycle())
                    .subscribe(object : MSObserver<AuthMeBean>(this@SettingActivity) {
                        override fun onSuccess(datas: AuthMeBean) {
                            isvip=datas.is_vip
                            // Only the value 1 counts as subscribed. is_vip 1 opens
                            // ManageSubscriptionActivity, while 0 or any other number opens
                            // ManageSubscriptionUNlockActivity, and both screens receive the same
                            // value under "isvip".
                            if(1==isvip!!){
                                val intent =Intent (this@SettingActivity,ManageSubscriptionActivity::class.java)
                                intent.putExtra("isvip",isvip!!)
                                startActivity(intent)
                            }else{
                                val intent =Intent (this@SettingActivity,ManageSubscriptionUNlockActivity::class.java)
                                intent.putExtra("isvip",isvip!!)
                                startActivity(intent)
                            }

                        }

                        // Forwards the failure with isShowMsg forced to false, whatever value was
                        // passed in.
                        override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                            super.onFailure(code,message,false)
                        }

                    })

            }
            R.id.ll_language ->{
                var intent= Intent(this, LanguageActivity::class.java)
                // The current language is handed to the language screen under the
                // "INTENT_LANGUAGE" key.
                intent.putExtra("INTENT_LANGUAGE", LocalUtils.getLanguage())
                startActivity(intent)
            }
            R.id.ll_account -> startActivity(Intent(this, AccountInformationActivity::class.java))
            R.id.ll_changepwd -> startActivity(Intent(this, ChangePwdActivity::class.java))
            R.id.ll_notifications -> startActivity(Intent(this, NotificationsActivity::class.java))
            R.id.ll_about -> startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    /**
     * Sends the push token to the logout endpoint. The loading indicator shown first is dismissed
     * on both the success path and the failure path.
     */
    private  fun logout(){
        showLoading()
        (MSRetrofit.getInstance().requestUser(MSUserService::class.java)).postLogout(PushUtil.getInstance().token!!).compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(object : MSObserver<BlankResp>(this) {
                    override fun onSuccess(t: BlankResp?) {
                        // Session state is reset only after the server accepts the logout: the
                        // token is emptied, the step and program id go back to 0, and the profile
                        // and audio are replaced with empty beans, so later reads find no data
                        // from the old user.
                        MSApplication.userToken = ""
                        MSApplication.mUserStep=0
                        MSApplication.authMe=AuthMeBean()
                        MSApplication.programID=0

                        MSApplication.isAudioShow=false
                        MSApplication.sessionAudio=SessionAudioBean()
                        // Stops the audio service that belonged to the old session before leaving
                        // this screen.
                        stopService(Intent(this@SettingActivity, MusicService::class.java))

                        dismissLoading()
                        WelcomeActivity.openActivity(this@SettingActivity,"FROM_LOGO_ACTIVITY")
                    }

                    // On failure the session is left intact, the error is forwarded with isShowMsg
                    // set to false, and the loading indicator is dismissed.
                    override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                        super.onFailure(code, message, false)
                        dismissLoading()
                    }
                })
    }
}
