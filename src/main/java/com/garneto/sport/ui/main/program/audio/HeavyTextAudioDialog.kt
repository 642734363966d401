/*
 * Displays a title and a block of text, read from the fragment arguments "title" and "content",
 * inside a dialog with a paging text reader. initView looks up the views, applies app-wide
 * background drawables and loads the text into TxtReaderView. When loading succeeds, it sets the
 * text size, the colours and a reader config flag. Page listeners hide the title after the reader
 * leaves the first page and show it again on returning there. A tip overlay follows
 * MSApplication.audioTip, which is set when the user taps tv_got.
 */
package com.garneto.sport.ui.main.program.audio

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bifan.txtreaderlib.interfaces.IPageChangeListener
import com.bifan.txtreaderlib.interfaces.IPageEdgeListener
import com.bifan.txtreaderlib.main.LoadListenerAdapter
import com.bifan.txtreaderlib.main.PageData
import com.bifan.txtreaderlib.main.TxtConfig
import com.bifan.txtreaderlib.main.TxtReaderView
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.base.BaseDialogFragment
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.font.MediumTextView

class HeavyTextAudioDialog : BaseDialogFragment(), View.OnClickListener {
    var iv_right: ImageView? = null
    var iv_back: ImageView? = null
    var tv_title: TextView? = null
    var title: String? = null
    var content: String? = null
    var tv_content: TxtReaderView? = null
    var tv_got: MediumTextView? = null
    var rltip: RelativeLayout? = null
    var ll_bg: LinearLayout? = null
    var ll_topbg: RelativeLayout? = null


    override fun getDialogLayoutID(): Int {
        return R.layout.diaolg_heavy_audio
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        iv_back = view?.findViewById(R.id.iv_back)
        iv_right = view?.findViewById(R.id.iv_right)
        ll_bg = view?.findViewById(R.id.ll_bg)
        ll_topbg = view?.findViewById(R.id.ll_topbg)
        tv_content = view?.findViewById(R.id.tv_content)
        tv_title = view?.findViewById(R.id.tv_title)
        tv_got = view?.findViewById(R.id.tv_got)
        rltip = view?.findViewById(R.id.rl_tip)
        // Both backgrounds come from drawable resource ids held on MSApplication, so the dialog
        // follows whatever those ids point to.
        ll_bg?.setBackground(resources.getDrawable(MSApplication.mainAllColor))
        ll_topbg?.setBackground(resources.getDrawable(MSApplication.mainTopColor))
        if (MSApplication.audioTip) {
            rltip?.visibility = View.GONE
        } else {

            rltip?.visibility = View.VISIBLE
        }
        iv_back?.setOnClickListener(this)
        iv_right?.setOnClickListener(this)
        tv_got?.setOnClickListener(this)
        // If the arguments are missing, title and content stay null, and setText(null) leaves the
        // title empty.
        title=arguments?.getString("title")
        content=arguments?.getString("content");
        tv_title?.setText(title)

        activity?.runOnUiThread {
            // Styling is applied only inside onSuccess, so it takes effect after the text has
            // loaded.
            tv_content?.loadText(content, object : LoadListenerAdapter() {
                override fun onSuccess() {
                    super.onSuccess()
                    // The size of 16sp is converted into pixels for the current screen density
                    // before it is passed to the reader.
                    tv_content?.setTextSize(ScreenUtils.sp2px(this@HeavyTextAudioDialog.context, 16f))
                    // The mainAllColor resource must resolve to a colour string that
                    // Color.parseColor accepts. Otherwise parseColor throws an
                    // IllegalArgumentException inside the load callback.
                    tv_content?.setStyle(Color.parseColor(resources.getString(MSApplication.mainAllColor)), Color.parseColor("#bfFFFFFF"))
                    TxtConfig.saveIsShowSpecialChar(this@HeavyTextAudioDialog.context, true)
                }
            })
        }
        tv_content?.txtReaderContext?.pageData?.MidPage()
        // Hide the title once the reader is no longer on the first page
        tv_content?.setPageChangeListener (object : IPageChangeListener {
            override fun onCurrentPage(percent: Float) {
                // A freshly constructed PageData serves as the reference for the starting
                // position. Any difference from its middle page counts as having moved away from
                // the start.
                if (tv_content?.txtReaderContext?.pageData?.MidPage()!=PageData().MidPage()){
                    tv_title?.setVisibility(View.GONE)
                }
            }
        })

        tv_content?.setOnPageEdgeListener (object : IPageEdgeListener {
            // Reaching the first page brings the title back, undoing the hide done in the
            // page-change listener.
            override fun onCurrentFirstPage() {
                tv_title?.setVisibility(View.VISIBLE)
            }

            override fun onCurrentLastPage() {

            }
        })


    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the back and right icons dismiss the dialog.
            R.id.iv_back -> {
                dismiss()
            }
            R.id.iv_right -> {
                dismiss()
            }
            R.id.tv_got -> {
                rltip?.visibility = View.GONE
                // Setting audioTip on MSApplication keeps the overlay hidden whenever initView
                // later reads the same flag.
                MSApplication.audioTip = true
            }
        }
    }


}
