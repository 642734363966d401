/*
 * Shows the bundled privacy policy page in a WebView, picking the French or English HTML asset by
 * the current app language. initView registers the back button and then loads the page, and the
 * back button is the only click handled.
 */
package com.garneto.sport.ui.main.my

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garneto.sport.R
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.util.LocalUtils

class WebPrivacyActivity : BaseActivity(), View.OnClickListener {
    override fun initView(savedInstanceState: Bundle?) {
        initStatusBarView()
        initListener()
        loadWebview()
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_web_html
    }

    private fun initStatusBarView() {

    }

    private fun initListener() {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
    }

    private fun loadWebview() {
        val web_view=findViewById<WebView>(R.id.info_wb)
        web_view.settings.javaScriptEnabled=true
        // A default WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to another app.
        web_view.webViewClient= WebViewClient()
        // Any language other than French falls back to the English page.
        if(LocalUtils.currentIsFr()){
            web_view.loadUrl(WEBURL_PRIVACY_POLICY_FR)
        }else{
            web_view.loadUrl(WEBURL_PRIVACY_POLICY_EN)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_iv -> finish()
        }
    }

    companion object {
        private var WEBURL_PRIVACY_POLICY_EN: String = "file:android_asset/htmls/privacy_policy.html"
        private var WEBURL_PRIVACY_POLICY_FR: String = "file:android_asset/htmls/privacy_policy_fr.html"
    }

}
