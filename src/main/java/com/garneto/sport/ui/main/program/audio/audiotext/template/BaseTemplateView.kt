/*
 * Abstract LinearLayout base for program template views, built from a fragment and a session
 * detail bean. The constructor reads stored background and colour strings and keeps progress, max
 * and the bean. It then inflates the subclass layout into itself and hands it to assembleView.
 * When touch mode is on, each view from bindRootView gets a click listener that picks left or
 * right by comparing the last ACTION_DOWN x, recorded in onInterceptTouchEvent, with half the
 * screen width. These hooks run inside the base constructor, so subclass property initializers
 * have not run yet when they are called.
 */
package com.garneto.sport.ui.main.program.audio.audiotext.template

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.garneto.sport.ui.main.BaseFragment
import com.garneto.sport.ui.main.program.audio.audiotext.ChapterTemplateFragment
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean
import com.garneto.sport.util.CustomTypefaceSpan
import com.garneto.sport.util.FontUtils
import com.garneto.sport.util.PreferencesUtil
import com.garneto.sport.util.ScreenUtils

abstract class BaseTemplateView: LinearLayout {
    constructor(context: BaseFragment?, unitContentBean: SeesionDetailBean?, progress: Int, max: Int): super(context?.context) {
        initView(context, unitContentBean, progress, max)
    }

    /**
     * Fields are filled before inflation so that assembleView and bindRootView can already read
     * them.
     */
    private fun initView(context: BaseFragment?, unitContentBean: SeesionDetailBean?, progress: Int, max: Int) {

        templateBackground = PreferencesUtil.getString("PROGRAM_BACKGROUND")
        templateColor = PreferencesUtil.getString("PROGRAM_COLOR")

        ctx = context
        this.progress = progress

        this.max = max

        unitContentDetailBean = unitContentBean

        // The listener stays null unless the fragment implements OnTemplateTouchListener.
        if (context is OnTemplateTouchListener) {
            templateTouchListener = context
        }

        // Passing this as the parent attaches the inflated layout and returns this view, so root
        // ends up being the template view itself. It is set before bindRootView, whose default
        // returns root.
        root = LayoutInflater.from(context?.context).inflate(getLayoutResId(), this)
        root?.run {
            assembleView(this)

            if (isOpenTouchMode()) {
                bindRootView()?.forEach {
                    // Example: on a 1080-pixel-wide screen half is 540, so a tap whose down event
                    // had rawX 300 goes left and one at 700 goes right.
                    it?.setOnClickListener {
                        // A tap on the left half of the screen goes to the left, otherwise to the right
                        if (ScreenUtils.getScreenWidth(this@BaseTemplateView.context) / 2f > lastX) {
                            (context as ChapterTemplateFragment).onTouchTemplateLeft()
                        } else {
                            (context as ChapterTemplateFragment).onTouchTemplateRight()
                        }
                    }
                }
            }
        }
    }

    open fun bindRootView(): List<View?>? {
        return listOf(root)
    }

    protected var root: View? = null

    protected var ctx: BaseFragment? = null

    var progress  = 0
    var max = 0

    private var lastX = 0f
    private var lastY = 0f

    /**
     * Only records where a touch began; returning false never intercepts, so children still get
     * every event and their clicks fire with lastX already set.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.rawX
                lastY = ev.rawY
            }
        }

        return false
    }

    fun buildTextFormat(text: String, format: List<String>?, action: (Boolean)->Unit): SpannableString {
        // needSlash is true unless the format list contains no_br, and a null list also gives
        // true.
        val needSlash = format?.contains("no_br") != true

        action(needSlash)

        val spannableString = SpannableString(text)

        if (format?.contains("underline")==true) {
            spannableString.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val tf: Typeface? = FontUtils.getEuclidFlexRegularTypeface(context)
        // The typeface span covers the whole text; with an empty string both spans have zero
        // length.
        spannableString.setSpan(CustomTypefaceSpan(tf), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    abstract fun assembleView(rootView: View)
    abstract fun getLayoutResId(): Int


    protected var unitContentDetailBean: SeesionDetailBean? = null

    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}

    /**
     * Subclasses returning false get no click listeners on their views.
     */
    open fun isOpenTouchMode() = true

    var templateBackground: String? = null

    var templateColor: String? = null

    interface OnTemplateTouchListener {
        fun onTouchTemplateLeft()

        fun onTouchTemplateRight()

        fun onCloseTemplate()

        fun onFinishProgram()

        fun isOpenTouchMode(): Boolean
    }

    var templateTouchListener: OnTemplateTouchListener? = null
}
