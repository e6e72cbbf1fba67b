/*
 * Works out the app's storage folders under one root directory on external storage, creating each
 * folder the first time it is asked for. It also holds a broadcast action name and third-party SDK
 * key constants.
 */
package com.evroren.quickmake.config

import android.os.Environment

import java.io.File

class AppConfig {

    companion object {

        const val VIDEO_EXPORT_PROGRESS_ACTION = "quickmake_video_export_progress"

        fun getCacheDir() : String {
            // The root is resolved first, so asking for the cache folder can also create the root.
            val dir: File = File(getRootDir() + "/cache")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // The absolute path is returned whatever mkdirs reported.
            return dir.absolutePath
        }

        fun getTempDir(): String {
            val dir: File = File(getRootDir() + "/temp")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        /**
         * The export folder: finished videos are copied here.
         */
        fun getVideoDir(): String {
            val dir: File = File(getRootDir() + "/video")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        /**
         * Every other folder helper builds on this path, so each of their calls passes through
         * this existence check.
         */
        fun getRootDir(): String {
            val dir: File = File(Environment.getExternalStorageDirectory().toString() + "/快制作")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        /**
         * 第三方SDK密钥
         */
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"

        const val QQ_APP_ID = "YOUR_QQ_APP_ID"
        const val QQ_APP_KEY = "YOUR_QQ_APP_KEY"

        const val THIRD_PARTY_KEY = "YOUR_THIRD_PARTY_KEY"

    }
}
