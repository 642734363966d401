/*
 * Builds one page of a paged template, filled from a SeesionDetailBean, and uses the current page
 * index (progress) and the page count (max) to decide which navigation controls it shows.
 * assembleView runs once on the inflated layout. It looks up the child views, sizes the header
 * image from the screen width, fills in the title, image and content, and routes every tap to the
 * inherited templateTouchListener. Left, right and bottom taps ask that listener to change page,
 * while close and finish ask it to close. On the last page the right and bottom taps do nothing
 * and a finish button appears. bindRootView then hands the text view and the root to the base
 * class.
 */
package com.garneto.sport.ui.main.discover.chapter.template

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.main.BaseFragment
import com.garneto.sport.ui.main.program.audio.audiotext.template.BaseTemplateView
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean
import com.garneto.sport.util.GlideUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.view.RoundCornerImageView

class WidgetTemplate1(context: BaseFragment, unitContentDetailBean: SeesionDetailBean, progress: Int, max: Int, sessionId:Int) : BaseTemplateView(context, unitContentDetailBean,progress,max) {
    override fun getLayoutResId(): Int = R.layout.widget_template_1
    var closeIv: ImageView? = null
    var titleTv: TextView? = null
    var headTopIv: RoundCornerImageView? = null
    var textContainer: TextView? = null
    var layout: LinearLayout? = null
    var tv_right:TextView?=null
    var tv_left:TextView?=null
    var tv_bottom:TextView?=null
    override fun assembleView(rootView: View) {

        closeIv = rootView.findViewById(R.id.template_close)
        titleTv = rootView.findViewById(R.id.template_title)
        headTopIv = rootView.findViewById(R.id.template_head_top)
        textContainer = rootView.findViewById(R.id.template_text_container)
        tv_left = rootView.findViewById(R.id.tv_left)
        tv_bottom = rootView.findViewById(R.id.tv_bottom)
        tv_right = rootView.findViewById(R.id.tv_right)

        layout = rootView.findViewById(R.id.layout)
        // The background is a drawable resource id taken from the app-wide
        // MSApplication.mainAllColor field.
        layout?.background = resources.getDrawable(MSApplication.mainAllColor)
        unitContentDetailBean?.let {
            titleTv?.text = it.title
            val headTopParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            // The header is 86% of the screen width, and its height is 58% of that width, using
            // left-to-right integer math. For example, a width of 1080 gives 1080*86/100 = 928,
            // and 928*58/100 = 538.
            headTopParams.width = ScreenUtils.getScreenWidth(context) * 86/100
            headTopParams.height = ScreenUtils.getScreenWidth(context) * 86/100 * 58/100
            findViewById<RoundCornerImageView>(R.id.template_head_top)?.layoutParams  = headTopParams
            // A null image hides the header, but the size set above still applies to the hidden
            // view.
            if (null != it.image) {
                GlideUtils.loadImg(context, it.image, headTopIv, R.drawable.default_img_4, R.drawable.default_img_4)
            } else {
                headTopIv?.visibility = View.GONE
            }
            textContainer?.text = it.content
        }

        closeIv?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                templateTouchListener?.onCloseTemplate()
            }
        })

        tv_right?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // The last page is progress == max-1. With max 5 that is progress 4, where this
                // tap is ignored.
                if (progress != max-1){
                    templateTouchListener?.onTouchTemplateRight()
                }
            }
        })

        // The bottom button repeats the right-button rule and is hidden anyway on the last page.
        tv_bottom?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (progress != max-1){
                    templateTouchListener?.onTouchTemplateRight()
                }
            }
        })

        // Going back has no bounds check here, so the listener receives the tap even on the first
        // page.
        tv_left?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                templateTouchListener?.onTouchTemplateLeft()
            }
        })


        // On the last page the finish button replaces the bottom "next" button
        if (progress==max-1){
            rootView.findViewById<TextView>(R.id.tv_finish)?.visibility = View.VISIBLE
            tv_bottom?.visibility =View.GONE
        }

        rootView.findViewById<TextView>(R.id.tv_finish)?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                templateTouchListener?.onCloseTemplate()
            }
        })

    }

    /**
     * The cast only drops nullability from the element type, so assembleView must already have set
     * textContainer.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bindRootView(): List<View> {
        return listOf(textContainer, rootView) as List<View>
    }


    /**
     * Touch mode is always reported as on to BaseTemplateView, whatever the page or content.
     */
    override fun isOpenTouchMode(): Boolean {
        return true
    }
    
}
