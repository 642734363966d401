/*
 * Shows a two-button dialog built from dialog_push. Tapping either button reports the choice to
 * the optional listener, true for open and false for cancel, and then dismisses the dialog.
 */
package com.garneto.sport.ui.launcher.push

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garneto.sport.R
import com.garneto.sport.ui.base.BaseDialog

class PushNotificiationDialog(mContext: Context, private val listener: OnDialogClickListener?) : BaseDialog(mContext) {
    /**
     * Both views stay null until setUpViews binds them from the layout.
     */
    var tv_cancel: TextView?=null
    var tv_open: TextView?=null

    override fun setUpViews(savedInstanceState: Bundle?) {
        tv_cancel = findViewById(R.id.tv_cancel)
        tv_open =  findViewById(R.id.tv_open)
        tv_cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is called before dismiss(), so it runs while the dialog is still
                // showing.
                listener?.onPushClick(false)
                dismiss()
            }
        })
        tv_open?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onPushClick(true)
                dismiss()
            }
        })
    }

    override fun work(savedInstanceState: Bundle?) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_push
    }

    interface OnDialogClickListener {
        fun onPushClick(isOpen: Boolean)
    }
}
