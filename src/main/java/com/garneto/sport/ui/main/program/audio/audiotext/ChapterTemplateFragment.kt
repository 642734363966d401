/*
 * Shows one course-material page for AudioTextActivity. initView reads the page bean, position,
 * total and session id from the arguments and adds a matching template view, or a blank Space, to
 * the template container. Resume, pause and destroy are forwarded to the container's first child
 * when it is a BaseTemplateView. The template's touch callbacks stop and report learning time
 * before asking the activity to turn or close the page. An orientation listener maps device
 * rotation to four screen states; it is rebuilt on each resume, enabled only when isMediaTemplate
 * is true, and disabled on pause.
 */
package com.garneto.sport.ui.main.program.audio.audiotext

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import android.widget.Space

import androidx.core.view.get

import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.CommonRequest
import com.garneto.sport.ui.main.BaseFragment
import com.garneto.sport.ui.main.discover.chapter.template.WidgetTemplate1
import com.garneto.sport.ui.main.discover.chapter.template.WidgetTemplate2
import com.garneto.sport.ui.main.program.audio.audiotext.template.BaseTemplateView
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean

/*
*课程资料 模板碎片
*
* **/
class ChapterTemplateFragment : BaseFragment(), BaseTemplateView.OnTemplateTouchListener {

    // 模板内容表
    private var templateContent: FrameLayout? = null
    // 模板数据
    var unitContentBean: SeesionDetailBean? = null
    // 模板数据位置
    private var position: Int = 0
    // 模板总数据数
    private var total: Int = 0
    /**
     * Session id handed to the template widgets, read from the "seeionId" argument key.
     */
    private var sessionId: Int = 0
    // 是否支持触摸模式
    var isTouchMode = true
    // 模板是否是媒体类型(电影, 音频等)
    private var isMediaTemplate = false
    // 模板是否有背景
    private var hasBackground = true
    // 横竖屏变化监听
    private var mOrientationListener: OrientationEventListener? = null
    // 当前屏幕方向: 1 竖屏, 2 横屏, 3 反向竖屏, 4 反向横屏
    private var screenCurOrient: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_chapter_template;
    }

    override fun initView(rootView: View?) {

        templateContent = rootView?.findViewById(R.id.template_content)

        // Bundle.getInt returns 0 for an absent key, so these throws fire only when arguments
        // itself is null; likewise HASBG falls back to true only for null arguments and yields
        // false when the key is absent.
        unitContentBean = arguments?.getSerializable("DATA") as SeesionDetailBean?
        position = arguments?.getInt("POSITION") ?: throw NullPointerException()
        total = arguments?.getInt("TOTAL") ?: throw NullPointerException()
        hasBackground = arguments?.getBoolean("HASBG") ?: true
        sessionId = arguments?.getInt("seeionId") ?: throw NullPointerException()

        // A null bean adds nothing; the lifecycle methods' get(0) then throws inside their catch
        // blocks.
        unitContentBean?.let {
            var showView: View
            isMediaTemplate = false
            when (it.template) {
                1 -> {
                    isTouchMode = true
                    showView = WidgetTemplate1(this, it, position, total, sessionId)
                }
                2 -> {
                    isTouchMode = true
                    showView = WidgetTemplate2(this, it, position, total, sessionId)
                }
                else -> {
                    // Any template other than 1 or 2 gets an empty Space, which is not a
                    // BaseTemplateView, so lifecycle forwarding is skipped for it.
                    showView = Space(activity)
                }
            }
            templateContent?.addView(showView)
        }
    }

    private fun startOrientationChangeListener() {
        // Rotation is in degrees 0 to 359. Below 10 or above 350 gives state 1, and only the
        // windows 81–99, 171–189 and 261–279 give states 4, 3 and 2. For example, 95 gives 4,
        // while 120 changes nothing.
        mOrientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(rotation: Int) {
                if (rotation == ORIENTATION_UNKNOWN) {
                    Log.d("TAG", "手机平放:$rotation")
                    return
                } else if (rotation >= 10 && rotation <= 350) {
                    if (rotation in 81..99) {
                        screenOrientChange(4)
                    } else if (rotation in 171..189) {
                        screenOrientChange(3)
                    } else if (rotation in 261..279) {
                        screenOrientChange(2)
                    }
                    return
                } else {
                    screenOrientChange(1)
                }
            }
        }

        // Each call replaces the previous listener object; it only starts sensing when
        // isMediaTemplate is true.
        if (this.isMediaTemplate) {
            mOrientationListener?.enable()
        }
    }

    private fun screenOrientChange(screenOrient: Int) {

        // Readings that stay in the same window return here, so each state change acts once; for
        // example, 85 then 95 triggers state 4 a single time.
        if (screenOrient == screenCurOrient) {
            return
        }
        screenCurOrient = screenOrient

        when (screenOrient) {

            1 -> {
            }
            2 -> {
                // Both landscape states, 2 and 4, send templates 7 and 12 to gotoFullScreen.
                if (unitContentBean?.template == 7 || unitContentBean?.template == 12) {
                    gotoFullScreen()
                }
            }
            3 -> {

            }
            4 -> {
                if (unitContentBean?.template == 7 || unitContentBean?.template == 12) {
                    gotoFullScreen()
                }
            }
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg);
        templateContent?.childCount
    }

    override fun onResume() {
        super.onResume()
        // get(0) throws for an empty container, and the cast throws when the child is a Space; the
        // catch lets the page resume without forwarding.
        try {
            (templateContent?.get(0) as BaseTemplateView).onResume()
        } catch (e: Exception) {}

        // 横竖屏变化监听
        startOrientationChangeListener()
    }

    override fun onPause() {
        try {
            (templateContent?.get(0) as BaseTemplateView).onPause()
        } catch (e: Exception) {}

        templateContent?.childCount

        // 横竖屏变化监听
        mOrientationListener?.disable()

        super.onPause()
    }

    override fun onTouchTemplateLeft() {
        // Learning time is stopped and reported before the page turns; the cast requires the host
        // activity to be an AudioTextActivity.
        stopMediaPlayer()
        (mActivity as AudioTextActivity).prevPage()
    }

    override fun onTouchTemplateRight() {
        stopMediaPlayer()
        (mActivity as AudioTextActivity).nextPage()
    }

    override fun onCloseTemplate() {
        stopMediaPlayer()
        (mActivity as AudioTextActivity).closeTemplate()
    }

    /**
     * Unlike the other callbacks, finishing does not stop or report learning time here.
     */
    override fun onFinishProgram() {
        (mActivity as AudioTextActivity).finishTemplate()
    }

    override fun isOpenTouchMode(): Boolean {
        // isTouchMode starts true and initView only sets it to true, so this returns true unless
        // outside code changes the public field.
        return isTouchMode
    }

    private fun gotoFullScreen() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 80) {

            data?.getIntExtra("currentPosition", 0)
            templateContent?.childCount
        }
    }

    private fun stopMediaPlayer() {
        // Stops the application-wide timer and sends its accumulated timeCount through
        // addLearningLength; page turns, closing and onDestroy all run this.
        MSApplication.INSTANSE.stopTime()
        CommonRequest().addLearningLength(mActivity, MSApplication.INSTANSE.timeCount)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view's own teardown runs before the final learning time is reported.
        try {
            (templateContent?.get(0) as BaseTemplateView).onDestroy()
        } catch (e: Exception) {}

        // 停止计时
        stopMediaPlayer()
    }

    companion object {
        /**
         * 实例化方法
         */
        fun newInstance(unitContent: SeesionDetailBean, position: Int, total: Int, sessionId: Int): ChapterTemplateFragment {
            val fragment = ChapterTemplateFragment()
            // These keys must match the ones initView reads, including the "seeionId" spelling.
            val bundle = Bundle()
            bundle.putSerializable("DATA", unitContent)
            bundle.putInt("POSITION", position)
            bundle.putInt("TOTAL", total)
            bundle.putInt("seeionId", sessionId)
            fragment.arguments = bundle
            return fragment
        }

    }
}
