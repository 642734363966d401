/*
 * Base class for full-width dialogs that use the MSDialog style. onCreate sets an empty
 * BitmapDrawable as the window background, stretches the window to the screen width, inflates
 * getLayoutResId(), and applies withGravity(). It then calls setUpViews() and work(), in that
 * order. When the context is a LifecycleOwner, the dialog watches that lifecycle and dismisses
 * itself on ON_DESTROY.
 */
package com.garneto.sport.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.garneto.sport.R

abstract class BaseDialog(protected val mContext: Context): Dialog(mContext, R.style.MSDialog), LifecycleObserver {
    /**
     * Null when mContext is not a LifecycleOwner, for example an application context; the dialog
     * is then never dismissed automatically.
     */
    private val lifecycle by lazy {
        if (mContext is LifecycleOwner) mContext.lifecycle else null
    }
    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(BitmapDrawable())
        window?.attributes ?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            horizontalMargin = 0f
        }
        setContentView(getLayoutResId())
        window?.setGravity(withGravity())
        // Both hooks run after setContentView, so subclasses can reach views of the inflated
        // layout; setUpViews always runs before work.
        setUpViews(savedInstanceState)
        work(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Registered on each show and removed in dismiss(), so a showing dialog closes when its
        // owner is destroyed.
        lifecycle ?.addObserver(this)
    }

    override fun dismiss() {
        lifecycle ?.removeObserver(this)
        super.dismiss()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroy(source: LifecycleOwner) {
        // Only a showing dialog is dismissed.
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * dialog 中View的展现位置信息
     * 默认在手机屏幕的中间
     * 如果需要自定义位置，复写此方法
     */
    open fun withGravity():Int{
        return Gravity.CENTER
    }

    abstract fun setUpViews(savedInstanceState: Bundle?)

    abstract fun work(savedInstanceState: Bundle?)
}
