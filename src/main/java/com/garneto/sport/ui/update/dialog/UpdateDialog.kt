/*
 * Shows an update prompt with the new version name and a changelog list, and starts the download
 * of the new package through UpdateService when the user asks for it. The base dialog calls
 * setUpViews, which looks up every view and then calls assembleView to fill them in and attach the
 * click handlers. The update and re-update buttons notify the listener first and then start the
 * download. Its progress callbacks swap the buttons for a progress bar and dismiss the dialog on
 * success. MSApplication.updateDialog is set to true while the dialog is set up and reset to false
 * when it is closed or the download succeeds.
 */
package com.garneto.sport.ui.update.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garneto.sport.MSApplication
import com.garneto.sport.R
import com.garneto.sport.ui.base.BaseDialog
import com.garneto.sport.ui.main.Platform
import com.garneto.sport.ui.update.ChangeLogAdapter
import com.garneto.sport.ui.update.UpdateProgressListener
import com.garneto.sport.ui.update.UpdateService
import com.garneto.sport.ui.weidget.HorizontalProgressView
import com.garneto.sport.util.LocalUtils
import com.garneto.sport.util.ScreenUtils
import com.garneto.sport.util.ScrollerEnableLayoutManager
import com.garneto.sport.util.SpacesItemDecoration

class UpdateDialog(
    mContext: Context,
    private val platform: Platform,
    private val isForce: Boolean,
    private val listener: OnConfirmDialogClickListener?
) :
    BaseDialog(mContext) {
    private var versionNameTv: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var updateTv: TextView? = null
    private var progressLayout: LinearLayout? = null
    private var closeIv: ImageView? = null
    private var progressBar: HorizontalProgressView? = null
    private var progressTv: TextView? = null
    var dialog_reupdate: TextView? = null
    override fun getLayoutResId(): Int {
        return R.layout.dialog_update
    }

    override fun setUpViews(savedInstanceState: Bundle?) {
        // The flag is raised here and cleared only by the close button or a successful download.
        MSApplication.updateDialog = true
        versionNameTv = findViewById(R.id.dialog_version_name)
        recyclerView = findViewById(R.id.dialog_change_log)
        updateTv = findViewById(R.id.dialog_update)
        closeIv = findViewById(R.id.dialog_close)
        progressLayout = findViewById(R.id.progress_layout)
        progressBar = findViewById(R.id.progress_bar)
        progressTv = findViewById(R.id.tv_progress)
        dialog_reupdate = findViewById(R.id.dialog_reupdate)
        // assembleView must run after the lookups above, because it reads every view field.
        assembleView()
    }


    override fun work(savedInstanceState: Bundle?) {
    }

    private fun assembleView() {
        versionNameTv?.text =
            mContext.resources.getString(R.string.version) + " " + platform.version
        // A forced update offers no close button, so the prompt cannot be left without updating.
        closeIv?.visibility = if (isForce) View.GONE else View.VISIBLE
        val padding = ScreenUtils.dp2px(mContext, 12f)
        recyclerView?.addItemDecoration(
            SpacesItemDecoration(padding)
        )
        // Scrolling is switched off in both directions, so the changelog list does not scroll on
        // its own.
        recyclerView?.layoutManager = ScrollerEnableLayoutManager(mContext).apply {
            this.isScrollVerticallyEnabled = false
            this.isScrollHorizontallyEnabled = false
        }
        val adapter = ChangeLogAdapter()
        recyclerView?.adapter = adapter
        // Only the language code "en" selects the English changelog; any other language, for
        // example "de", falls back to the fr list.
        if (LocalUtils.getLanguage() == "en") {
            adapter.update(platform.version_info?.en)
        } else {
            adapter.update(platform.version_info?.fr)
        }

        // With isForce = true, both cancelable calls receive false, so the back key and taps
        // outside the dialog do not close it.
        setCancelable(!isForce)
        setCanceledOnTouchOutside(!isForce)
        updateTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.onUpdateClick()
                downLoadAPK(true)
            }
        })
        dialog_reupdate?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.onUpdateClick()
               // Restarts the download with the same version_down address, passing false instead
               // of true.
               downLoadAPK(false)
            }
        })
        closeIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                MSApplication.updateDialog = false
            }
        })

    }

    interface OnConfirmDialogClickListener {
        /**
         * 确定按钮回调
         */
        fun onUpdateClick()
    }

    private fun downLoadAPK(isShow: Boolean) {
        UpdateService.Builder.create(platform.version_down)
            .setIcoResId(R.mipmap.logo) //设置下载过程中，通知栏图标
            .build(mContext, object :
                UpdateProgressListener {
                override fun start() {
                    updateTv?.visibility = View.GONE
                    // INVISIBLE hides the close icon but keeps its space in the layout, so the
                    // header does not shift.
                    closeIv?.visibility = View.INVISIBLE
                    dialog_reupdate?.visibility = View.VISIBLE
                    progressLayout?.visibility = View.VISIBLE
                    // Once a download has started, the dialog cannot be cancelled even when the
                    // update is not forced.
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    progressBar?.setPercent(0f)
                    progressTv?.text = "0%"
                }

                override fun update(progress: Int) {
                    // The integer percent is used for both the bar and the label, for example 42
                    // gives a 42 percent bar and the text "42%".
                    progressBar?.setPercent(progress.toFloat())
                    progressTv?.text = "$progress%"
                }

                override fun success() {
                    // After a successful download the dialog closes and clears the shared flag,
                    // just as the close button does.
                    dismiss()
                    MSApplication.updateDialog = false
                }

                override fun error() {
                }
            })
    }

}
