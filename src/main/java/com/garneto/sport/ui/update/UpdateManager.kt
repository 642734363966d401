/*
 * Decides whether to show the app update dialog for a Platform description and reports whether an
 * update is available. checkUpdate compares version_code against a fixed threshold. In automatic
 * mode it limits prompts to one per calendar day through the UPDATE_DATA preference, except when
 * the update is forced, and honours MSApplication.updateDialog. In manual mode it shows the dialog
 * whenever a newer version exists.
 */
package com.garneto.sport.ui.update

import android.content.Context
import com.garneto.sport.MSApplication
import com.garneto.sport.ui.main.Platform
import com.garneto.sport.ui.update.dialog.UpdateDialog
import com.garneto.sport.util.MSTimeUtil
import com.garneto.sport.util.PreferencesUtil

class UpdateManager {

    companion object {

        /**
         * Returns true only when version_code exceeds the threshold. version_code must be non-null
         * and numeric, or the !! or toLong throws.
         */
        fun checkUpdate(context: Context, isAuto: Boolean, platform: Platform): Boolean{
            var hasUpdate = true
            var isForce = true
            if (isAuto) {
                // Compares the numbers: forced when force_upgrade is above this version. Null or a
                // value that is not a number is never forced.
                isForce = 3000000000L < (platform.force_upgrade?.toLongOrNull() ?: 0L)
                // Dates are formatted as yyyy-MM-dd, so the once-per-day check compares whole
                // calendar days.
                var toDate = MSTimeUtil.convertTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd")
                if (isForce) {
                    if (3000000000L < platform.version_code!!.toLong()) {
                        if (!MSApplication.updateDialog) {
                            UpdateDialog(
                                context,
                                platform,
                                isForce,
                                null
                            ).show()
                        }
                        // Today's date is stored even when the dialog was skipped because
                        // MSApplication.updateDialog was set.
                        PreferencesUtil.putString("UPDATE_DATA", toDate)
                        hasUpdate = true
                    } else {
                        hasUpdate = false
                    }
                } else {
                    val updateDate = MSTimeUtil.convertTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd")
                    // A prompt already recorded today suppresses this one and reports no update,
                    // even if a newer version exists.
                    if (PreferencesUtil.getString("UPDATE_DATA") == updateDate) {
                        hasUpdate = false
                    } else {
                        if (3000000000L < platform.version_code!!.toLong()) {
                            if (!MSApplication.updateDialog) {
                                UpdateDialog(
                                    context,
                                    platform,
                                    isForce,
                                    null
                                ).show()
                            }
                            PreferencesUtil.putString("UPDATE_DATA", updateDate)
                            hasUpdate = true
                        } else {
                            hasUpdate = false
                        }
                    }
                }
            } else {
                // Manual checks ignore the stored date and the MSApplication.updateDialog flag,
                // and always show the dialog when newer.
                if (3000000000L < platform.version_code!!.toLong()) {
                    isForce = 3000000000L < (platform.force_upgrade?.toLongOrNull() ?: 0L)
                    UpdateDialog(context, platform, isForce, null).show()
                    hasUpdate = true
                } else {
                    hasUpdate = false
                }
            }
            return hasUpdate
        }

    }
}
