/*
 * Builds the update dialog from a VersionInfo. The caller fills a VersionInfo, passes it to
 * UpdateDialog.Builder, calls build and then calls show.
 */
package com.evroren.framework.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/**
 * The app's update prompt. VersionInfo holds what the server tells of the newest version; the
 * dialog shows its name and description, opens its download url on update, and offers cancel
 * only when the update is not forced.
 */
object UpdateManager {

    /**
     * The fields default to no update and zero until the caller sets them.
     */
    class VersionInfo {
        var hasUpdate: Boolean = false
        var isForce: Boolean = false
        var maxHintTimes: Int = 0
        var versionCode: Int = 0
        var versionName: String? = null
        var updateDesc: String? = null
        var url: String? = null
        var md5: String? = null
        var size: String? = null
    }

    /**
     * The private constructor leaves Builder as the only way to make a dialog.
     */
    class UpdateDialog private constructor(private val dialog: AlertDialog) {

        fun show() {
            dialog.show()
        }

        class Builder(private val activity: Activity?) {
            private var versionInfo: VersionInfo? = null

            fun setVersionInfo(versionInfo: VersionInfo): Builder {
                this.versionInfo = versionInfo
                return this
            }

            /**
             * setVersionInfo and a non-null activity are both needed first; if either is missing,
             * this throws NullPointerException.
             */
            fun build(): UpdateDialog {
                val info = versionInfo!!
                val currentActivity = activity!!
                val builder = AlertDialog.Builder(currentActivity)
                    .setTitle("发现新版本 " + info.versionName)
                    .setMessage(info.updateDesc)
                    .setCancelable(!info.isForce)
                    .setPositiveButton("立即更新") { _, _ ->
                        currentActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)))
                    }
                if (!info.isForce) {
                    // A null listener means the button only closes the dialog.
                    builder.setNegativeButton("取消", null)
                }
                return UpdateDialog(builder.create())
            }
        }
    }
}
