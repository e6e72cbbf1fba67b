/*
 * Runs a preview-and-export screen for an AE template composition shown in an AECompositionView,
 * with the template state held in AeTemplateController. onPostCreate reads the template JSON, root
 * dir, asset paths and watermark flag from the intent and stores them in the controller. It then
 * initializes the controller, and the callback runs doAfterInit, which shows the layer grid
 * fragment and starts the preview. Taps and lifecycle methods drive playback: onResume polls until
 * the view has a valid layout before previewing, and onPause and onDestroy cancel that poll and
 * pause or release the view. As the ExportCallback, the activity copies a finished export into the
 * app video dir, reports it through the controller's methodResult and closes.
 */
package com.evroren.quickmake.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lansosdk.videoeditor.AECompositionView
import com.evroren.framework.utils.FileUtils
import com.evroren.framework.utils.Logger
import com.evroren.framework.utils.MediaUtils
import com.evroren.quickmake.R
import com.evroren.quickmake.aepreview.AeTemplateController
import com.evroren.quickmake.listener.ExportCallback
import com.evroren.quickmake.listener.FlagListener
import com.evroren.quickmake.config.AppConfig
import com.evroren.quickmake.model.QMTemplateItem
import com.evroren.quickmake.chat.ProgressDialogHelper
import com.evroren.quickmake.chat.DialogUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

class AECompositionActivity : AppCompatActivity(), ExportCallback {

    lateinit var aePreview: AECompositionView
    lateinit var btnPlay: ImageButton
    lateinit var mProgressBar: ProgressBar
    var played = false
    /**
     * Subscription of the current layout poll; while it is not disposed, delayPreview refuses to
     * start a second poll.
     */
    private var disposable: Disposable? = null

    private val TAG = AECompositionActivity::class.java.simpleName

    /**
     * Non-null only while an export is running: the export button creates it and
     * hideProgressDialog clears it.
     */
    internal var progressDialog: ProgressDialogHelper? = null

    /**
     * Set first from the intent extra, then replaced by AeTemplateController.previewEnabled in
     * doAfterInit; it is passed to every replaceAndPreview call.
     */
    var watermark: Boolean = true


    private fun startDstVideoPreview(path: String) {
        // The export progress dialog is dismissed first so it does not stay above the preview
        // dialog.
        hideProgressDialog()
        DialogUtils.previewVideo(this, path)

    }

    // Polls until the preview view has a valid layout, giving up after ten ticks.
    private fun delayPreview() {
        // An active poll means a preview start is already pending, so returning here keeps only
        // one interval running.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                Logger.v(TAG, "disposable not disposed")
                return
            }
        }
        // The interval emits 0, 1, 2, … every 200 ms, so ticks 0 to 9 check the layout for about
        // two seconds; tick 10 stops polling without starting a preview.
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that onNext, onPause and onDestroy can cancel the poll.
                    disposable = d
                }

                override fun onNext(t: Long) {
                    Logger.v(TAG, "t is $t")

                    if (t < 10) {
                        if (aePreview.isLayoutValid) {
                            // Disposed before startPreview so later ticks cannot start the preview
                            // again.
                            disposable?.dispose()
                            startPreview()
                        }
                    } else {
                        disposable?.dispose()
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    fun doAfterInit() {
        // When the template is not ready, the toast asks the user to make the work again and
        // nothing is previewed.
        if (AeTemplateController.templateReady) {
            watermark = AeTemplateController.previewEnabled
            this.supportFragmentManager.beginTransaction()
                .replace(R.id.fm_images_preview, ImagesGridFragment.newInstance(AeTemplateController.jsonLayers, "2"))
                .commit()
            // The activity is passed both as the context and as the ExportCallback that receives
            // preview and export events.
            AeTemplateController.replaceAndPreview(this, watermark, aePreview, this)
        } else {
            Toast.makeText(this@AECompositionActivity, "资源已释放，请重新制作", Toast.LENGTH_SHORT).show()
        }
    }



    /**
     * Confirms leaving, because quitting discards the work; on confirm the view's work is
     * cancelled before the activity finishes.
     */
    fun ifQuit() {
        AlertDialog.Builder(this).setMessage("退出将丢失作品，确定退出吗？").setPositiveButton("退出",
            DialogInterface.OnClickListener { _, _ ->
                aePreview.cancel()
                this@AECompositionActivity.finish()
            }).setNegativeButton("取消", null).create().show()
    }

    /**
     * Starts only when the view is not playing, so repeated taps on the play button do not restart
     * playback.
     */
    fun startPreview() {
        if (aePreview.isPlaying) {
            Logger.v(TAG, "AE is playing")
        } else {
            AeTemplateController.replaceAndPreview(this, watermark, aePreview, this)
        }
    }

    fun stopPreview() {
        if (aePreview.isPlaying) {
            aePreview.pausePreview()
            // isPlaying is read again after the pause, and the play button is hidden or shown from
            // that result.
            if (aePreview.isPlaying) {
                Logger.v(TAG, "is playing")
                updatePlayView(true)
            } else {
                Logger.v(TAG, "already stop")
                updatePlayView(false)
            }
        }
    }

    override fun previewFinished() {
        Logger.v(TAG, "previewFinished")
        played = true
    }


    override fun onBuffering(buffering: Boolean) {
        // The buffering toggle is posted to the UI thread because the dialog must be changed
        // there.
        runOnUiThread {
            ProgressDialogHelper.toggleBuffering(this, buffering)
        }
    }

    override fun updatePlayView(play: Boolean) {
        // true means playing, so the play button is hidden; false shows it again.
        if (play) {
            btnPlay.visibility = View.INVISIBLE
        } else {
            btnPlay.visibility = View.VISIBLE
        }
    }

    override fun exportFinished(path: String, hasWatermark: Boolean) {

            Logger.v(TAG, "exportFinished")

            try {
                // Date().time is in milliseconds, and dividing by 1000 gives seconds; for example
                // template id 12 at 5,000,000 ms gives "<videoDir>/12_5000.mp4".
                val fileName =
                    AppConfig.getVideoDir() + "/" + AeTemplateController.template!!.template_id + "_" + Date().time / 1000 + ".mp4"
                val dstFile = File(fileName)
                val srcFile = File(path)
                FileUtils.copyFile(srcFile, dstFile)
                // Scanning after the copy makes the new file visible to media apps.
                MediaUtils.scanFiles(this, listOf(dstFile), null, null)
                // The toast, the result and finish run on the UI thread.
                runOnUiThread {
                    Toast.makeText(this, "已保存至${dstFile.absoluteFile}", Toast.LENGTH_SHORT).show()

                    // With no methodResult nothing is reported, but the activity still finishes.
                    AeTemplateController.methodResult?.success(
                        mapOf(
                            "video" to fileName,
                            "watermark" to hasWatermark
                        )
                    )
                    finish()
                }

            } catch (e: Exception) {
                // Falls back to a generic "try again later" text when the exception has no
                // message.
                val msg = e.message ?: "出错了，请稍后再试"
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                Logger.d(TAG, msg)
                e.printStackTrace()
            }

    }


    override fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }


    override fun updateExportProgress(progress: Int) {
        // Progress is ignored when no export dialog is showing.
        if (progressDialog != null) {
            progressDialog!!.setProgress(progress)
        }
    }


    override fun updatePlayProgress(progress: Int) {
        mProgressBar.progress = progress
    }

    override fun onError(errcode: Int) {
        runOnUiThread {
            // After releasing the view, the dialog is closed and a generic AE error message is
            // shown.
            aePreview.release()
            hideProgressDialog()
            DialogUtils.showMessage(this, "AE执行错误")
        }
    }


    fun onClick(view: View) {
        when (view.id) {
            R.id.id_ae_preview2 -> {
                Logger.v(TAG, "click id_ae_preview2")
                // A tap on the preview toggles it: it pauses when playing, and otherwise waits for
                // a valid layout before starting.
                if (AeTemplateController.templateReady) {
                    if (aePreview.isPlaying) {
                        stopPreview()
                    } else {
                        delayPreview()
                    }
                }
            }
            R.id.btn_play -> {
                Logger.v(TAG, "click btn_play")
                startPreview()
            }
            R.id.btn_back -> {
                ifQuit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ae_composition_layout)
        btnPlay = findViewById(R.id.btn_play)
        aePreview = findViewById(R.id.id_ae_preview2)
        mProgressBar = findViewById(R.id.progress_bar)
        findViewById<View>(R.id.id_ae_preview_export_ae).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                progressDialog = ProgressDialogHelper()
                progressDialog!!.showDialog(this@AECompositionActivity)
                // The preview is paused before the export starts.
                stopPreview()
                val ret: Boolean = aePreview.startExport()
                Logger.v(TAG, "aePreview ret is $ret")
                // startExport returning false closes the dialog and reports failure; on true the
                // dialog stays up until hideProgressDialog is called.
                if (!ret) {
                    hideProgressDialog()
                    DialogUtils.showMessage(this@AECompositionActivity, "导出执行失败")
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // The preview restarts on resume only if the controller still holds a ready template.
        if (AeTemplateController.templateReady) {
            delayPreview()
        }
    }

    override fun onPause() {
        Logger.v(TAG, "onPause")
        stopPreview()
        // Cancels any pending layout poll so it cannot start playback while paused.
        disposable?.dispose()
        super.onPause()
    }

    override fun onDestroy() {
        Logger.v(TAG, "onDestroy")
        if (disposable != null) {
            disposable!!.dispose()
        }
        aePreview.release()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Logger.v(TAG, "onKeyDown")
        // The back key is always consumed, so leaving this way goes through the quit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPreview()
            ifQuit();
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {

        super.onPostCreate(savedInstanceState)

        val templateStr = intent.getStringExtra("item_jsonstr")
        val jsonStrPaths = intent.getStringExtra("asset_paths")
        watermark = intent.getBooleanExtra("watermark", true)

        Logger.v(TAG, "templateStr is $templateStr")

        // Without a template string, initialization is skipped and doAfterInit decides from
        // templateReady whether to preview.
        if (templateStr != null && templateStr.isNotBlank()) {

            val itemType = object : TypeToken<QMTemplateItem>() {}.type
            val item = Gson().fromJson<QMTemplateItem>(templateStr, itemType)
            val rootDir = intent.getStringExtra("root_dir")

            val listType = object : TypeToken<List<String>>() {}.type
            val paths = Gson().fromJson<List<String>>(jsonStrPaths, listType)

            // These controller fields must be set before initTemplate, which works on the shared
            // controller state.
            AeTemplateController.template = item
            AeTemplateController.rootDir = rootDir
            AeTemplateController.replacementPaths = paths
            AeTemplateController.previewEnabled = watermark
            AeTemplateController.initTemplate(this, object : FlagListener {
                // doAfterInit runs on any flag change, whatever the flag's value.
                override fun onFlagChanged(flag: Boolean) {
                    doAfterInit()
                }
            })
        } else {
            doAfterInit()
        }
    }

}
