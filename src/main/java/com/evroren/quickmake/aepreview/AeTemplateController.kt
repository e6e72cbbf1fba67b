/*
 * Drives one AE template through the LanSong SDK, from loading to preview or export, with all
 * state held in a singleton. initTemplate turns the template's parts into paths under rootDir on a
 * VideoTemplateConfig, then loads the JSON animations. Their image assets are collected into
 * jsonLayers, sorted by start frame, and overlaid by position with the user's replacement paths.
 * replaceAndPreview and replaceAndExport copy jsonLayers into the config's replacement maps, apply
 * them, and build the same layer stack on an AECompositionView or an AECompositionExecute. The
 * listeners on those report through ExportCallback and reset the shared flags, and release deletes
 * the temp and template directories.
 */
package com.evroren.quickmake.aepreview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.lansosdk.box.LSOAudioAsset
import com.lansosdk.box.LSOLayerPosition
import com.lansosdk.videoeditor.AECompositionExecute
import com.lansosdk.videoeditor.AECompositionView
import com.lansosdk.videoeditor.DrawPadAEPreview
import com.lansosdk.videoeditor.LanSongFileUtil
import com.tencent.bugly.crashreport.CrashReport
import com.evroren.framework.utils.Logger
import com.evroren.quickmake.R
import com.evroren.quickmake.chat.DialogUtils
import com.evroren.quickmake.chat.VideoTemplateConfig
import com.evroren.quickmake.config.AppConfig
import com.evroren.quickmake.listener.ExportCallback
import com.evroren.quickmake.listener.FlagListener
import com.evroren.quickmake.model.QMJsonLayer
import com.evroren.quickmake.model.QMTemplateItem
import com.evroren.quickmake.model.QMVideoParts
import d.e.a.b
import d.e.a.d
import d.e.a.h
import d.e.a.l
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException

/**
 * Process-wide state for one AE template at a time. initTemplate fills it, replaceAndPreview and
 * replaceAndExport use it, and release clears it. Every entry point dereferences templateConfig with
 * !!, so initTemplate must run first.
 */
object AeTemplateController {
    /**
     * The Sdk* listener classes also use this as their log tag.
     */
    val TAG = AeTemplateController::class.java.simpleName

    var previewEnabled: Boolean = true

    var methodResult: MethodChannel.Result? = null

    /**
     * Set to true at the end of initTemplate and to false in release; nothing in this object reads
     * it.
     */
    var templateReady: Boolean = false

    // for preview and export
    var templateConfig: VideoTemplateConfig? = null

    // current select template info
    var template: QMTemplateItem? = null

    // user replacement path
    var replacementPaths: List<String>? = null

    // current select template video parts
    var videoParts: QMVideoParts? = null

    // current select template root path
    var rootDir: String? = null

    //AE渲染器
    var aeExecute: AECompositionExecute? = null

    /**
     * Stops startAEExport from starting a second export. It is cleared by the render-completed and
     * render-error listeners, when startExport returns false or throws, and on release.
     */
    var running = false

    /**
     * Image assets of both JSON drawables, appended by loadJsonFiles and then sorted by
     * startFrame; position i receives replacementPaths[i]. initTemplate clears it, release does
     * not.
     */
    var jsonLayers = mutableListOf<QMJsonLayer>()

    /**
     * The additional watermark is drawn only when this path, watermarkX and watermarkY are all
     * non-null; the two coordinates go to setPosition as floats.
     */
    var additionalWatermarkPath: String? = null

    var watermarkX: Double? = null

    var watermarkY: Double? = null

    var exportProgress = -1

    /**
     * Last export progress sent by AeRenderProgressListener; -1 means nothing has been sent yet.
     */
    var previewProgress = -1


    /**
     * Reached from DrawPadSizeListener after setDrawPadSize. While the view is already playing,
     * nothing is done, so no second set of layers is added.
     */
    internal fun runAePreview(activity: Activity, withWatermark: Boolean, aePreview: AECompositionView, previewInterf: ExportCallback) {
        if (!aePreview.isPlaying) {
            startAePreview(activity, withWatermark, aePreview, previewInterf)
        }
    }

    /**
     * 开始AE预览
     */
    private fun startAePreview(activity: Activity, withWatermark: Boolean = true, aePreview: AECompositionView, previewInterf: ExportCallback) {

        // Layers go in a fixed order, and startAEExport adds them in the same order, so preview
        // and export stack alike. A background-video layer that fails with IOException is logged
        // and the rest still builds.
        if (templateConfig!!.bgVideoPath != null) {
            try {
                aePreview.addFirstLayer(templateConfig!!.bgVideoPath!!)
            } catch (e: IOException) {
                Logger.error(TAG, "ae preview add videolayer  error. $e")
                e.printStackTrace()
            }

        }

        if (templateConfig!!.drawable1 != null) {
            aePreview.addSecondLayer(templateConfig!!.drawable1!!)
        }

        if (templateConfig!!.mvColor1Path != null && templateConfig!!.mvMask1Path != null) {
            aePreview.addThirdLayer(templateConfig!!.mvColor1Path!!, templateConfig!!.mvMask1Path!!)
        }

        if (templateConfig!!.drawable2 != null) {
            aePreview.addForthLayer(templateConfig!!.drawable2!!)
        }

        if (templateConfig!!.mvColor2Path != null && templateConfig!!.mvMask2Path != null) {
            aePreview.addFifthLayer(templateConfig!!.mvColor2Path!!, templateConfig!!.mvMask2Path!!)
        }

        if (templateConfig!!.audioAsset != null) {
            aePreview.addAudioLayer(templateConfig!!.audioAsset!!)

        }

        // Playback stops at the end instead of restarting, and SdkCompletedListener then pauses
        // the view and reports previewFinished.
        aePreview.setPreviewLooping(false)

        // Each listener gets the same ExportCallback, so preview playback, export progress,
        // buffering and errors all end up in one UI object.
        aePreview.setOnLanSongSDKCompletedListener(SdkCompletedListener(previewInterf, aePreview, withWatermark))

        aePreview.setOnLanSongSDKProgressListener(SdkProgressListener(previewInterf))

        aePreview.setOnLanSongSDKExportProgressListener(SdkExportProgressListener(previewInterf))

        aePreview.setOnLanSongSDKPreviewBufferingListener(SdkBufferingListener(previewInterf))

        aePreview.setOnLanSongSDKErrorListener(SdkErrorListener(previewInterf))

        //如果要加动态水印, 先加一个bitmap
        if (withWatermark) {
            // The six frames watermark01 to watermark06 make up one animated layer; watermark01
            // alone also supplies the aspect ratio for scaling.
            val watermark01 = BitmapFactory.decodeResource(activity.resources, R.drawable.watermark01)
            //动态水印图片集合, 20秒时间播放完
            val list = java.util.ArrayList<Bitmap>()
            list.add(watermark01)
            list.add(BitmapFactory.decodeResource(activity.resources, R.drawable.watermark02))
            list.add(BitmapFactory.decodeResource(activity.resources, R.drawable.watermark03))
            list.add(BitmapFactory.decodeResource(activity.resources, R.drawable.watermark04))
            list.add(BitmapFactory.decodeResource(activity.resources, R.drawable.watermark05))
            list.add(BitmapFactory.decodeResource(activity.resources, R.drawable.watermark06))

            //加入动画层，20000ms代表水印动画持续时间
            val layer = aePreview.addBitmapLayer(list, 20000, true)

            //手动设置水印的缩放大小: 宽度为视频宽度的1/3, 高度按图片宽高比计算
            val aspectRatio = watermark01.width.toFloat() / watermark01.height
            // Example: a preview width of 720 gives a watermark width of 240; if watermark01 is
            // 300×100 (ratio 3), the height is 240 / 3 = 80.
            layer.setScaledValue(template!!.content.video.vpreview.video.width.toFloat() / 3, template!!.content.video.vpreview.video.width.toFloat() / 3 / aspectRatio)
            // Only the size is computed by hand; the corner comes from the SDK's LEFT_BOTTOM
            // position.
            layer.setPosition(LSOLayerPosition.LEFT_BOTTOM)
        }

        if (additionalWatermarkPath != null && watermarkX != null && watermarkY != null) {
            Logger.info(TAG, "add additional watermark")
            val bmp = BitmapFactory.decodeFile(additionalWatermarkPath!!)
            val layer = aePreview.addBitmapLayer(bmp)
            layer.setPosition(watermarkX!!.toFloat(), watermarkY!!.toFloat())
        }
        /**
         * 显示 ae预览.
         */
        try {

            // isLayoutValid is checked first, so startPreview runs only on a laid-out view; a
            // false from either check shows the failure dialog.
            if (aePreview.isLayoutValid && aePreview.startPreview()) {
                Logger.debug(TAG, " ae preview is running.")
                previewInterf.updatePlayView(true)
            } else {
                DialogUtils.show(activity, "预览开启失败")
            }

        } catch (e: Exception) {
            // Any exception while starting is shown as a short toast and reported to Bugly, and it
            // is not rethrown.
            Toast.makeText(activity, "出错了，请重试", Toast.LENGTH_SHORT).show()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Writes every jsonLayer's id→res into the replacement map of each loaded drawable. Both maps
     * get the full list, including layers that came from the other JSON, and a later layer with
     * the same id overwrites an earlier one.
     */
    private fun applyJsonLayerReplacements() {
        if (templateConfig!!.drawable1 != null) {
            for (layer in jsonLayers) {
                templateConfig!!.json1ReplaceBitmapPaths[layer.id] = layer.res
            }
        }
        if (templateConfig!!.drawable2 != null) {
            for (layer in jsonLayers) {
                templateConfig!!.json2ReplaceBitmapPaths[layer.id] = layer.res
            }
        }
    }

    /**
     * Matches the layer's e against id and returns null when nothing matches.
     */
    private fun findAssetLayer(drawable: b, id: String): d? {
        // 遍历所有图层，找到名字匹配的图片层
        return drawable.c().find { layer ->
            layer.e == id
        }
    }

    /**
     * Passes json1Path and json2Path to h.c and builds jsonLayers in the returned callback.
     * callback.onFlagChanged(true) is called only when a non-empty drawables array arrives; for a
     * null or empty array the listener is never called.
     */
    private fun loadJsonFiles(activity: Activity, replacementPaths: List<String>?, callback: FlagListener) {
        if (templateConfig!!.json1Path != null) {
            // json2Path may be null.
            h.c(
                activity,
                arrayOf(templateConfig!!.json1Path, templateConfig!!.json2Path),
                object : l {
                    // Index 0 is taken as drawable1 and index 1, if present, as drawable2,
                    // matching the order of the path array.
                    override fun a(drawables: Array<b>?) {
                        if (drawables != null && drawables.isNotEmpty()) {
                            templateConfig!!.drawable1 = drawables[0]
                            DrawPadAEPreview.printDrawableInfo(templateConfig!!.drawable1)
                            if (drawables.size > 1) {
                                templateConfig!!.drawable2 = drawables[1]
                                DrawPadAEPreview.printDrawableInfo(templateConfig!!.drawable2)
                            }

                            if (templateConfig!!.drawable1 != null) {
                                val primaryImages = templateConfig!!.drawable1!!.g()

                                for (key in primaryImages.keys) {

                                    val asset = primaryImages[key]!!
                                    // An asset whose id appears in json1's replaced list reuses
                                    // the first QMJsonLayer with that id, keeping its data.
                                    // Otherwise a new layer points at rootDir/<asset file> with
                                    // Float.MAX_VALUE placeholders.
                                    var jsonLayer = if (videoParts!!.json1 != null && videoParts!!.json1!!.replaced.map { it.id }.contains(asset.d())) {
                                        Logger.info(TAG, "found ${asset.d()} - ${asset.b()}")
                                        videoParts!!.json1!!.replaced.first { it.id == asset.d() }
                                    } else {
                                        Logger.info(TAG, "not found ${asset.d()} - ${asset.b()}")
                                        QMJsonLayer(asset.d(), "image", "${rootDir}/${asset.b()}", null, Float.MAX_VALUE, Float.MAX_VALUE)
                                    }
                                    Logger.info(TAG, "add ${jsonLayer.id} - ${jsonLayer.res}")
                                    val assetLayer  = findAssetLayer(templateConfig!!.drawable1!!, asset.d())
                                    // startFrame comes from the matching layer's f. An asset with
                                    // no layer of that id gets Float.MAX_VALUE, which sorts it
                                    // after every real start frame.
                                    jsonLayer.startFrame = assetLayer?.f ?: Float.MAX_VALUE
                                    // If the file is missing, the part after the last dot is
                                    // replaced by jpg, then png, then jpeg, and the first that
                                    // exists is kept; if none exists, the jpeg path is kept.
                                    // Example: img_0.webp missing and img_0.png present tries
                                    // img_0.jpg, then keeps img_0.png. A name with no dot is left
                                    // unchanged.
                                    var resPath = "$rootDir/${asset.b()}"
                                    if (!File(resPath).exists()) {
                                        resPath = "$rootDir/${asset.b()}".replaceAfterLast('.', "jpg")
                                    }
                                    if (!File(resPath).exists()) {
                                        resPath = "$rootDir/${asset.b()}".replaceAfterLast('.', "png")
                                    }
                                    if (!File(resPath).exists()) {
                                        resPath = "$rootDir/${asset.b()}".replaceAfterLast('.', "jpeg")
                                    }

                                    // The resolved path overwrites res even on a reused replaced
                                    // entry.
                                    jsonLayer.res = resPath
                                    jsonLayers.add(jsonLayer)
                                }

                            }

                            if (templateConfig!!.drawable2 != null) {
                                val secondaryImages = templateConfig!!.drawable2!!.g()
                                for (key in secondaryImages.keys) {
                                    val asset = secondaryImages[key]!!
                                    // Unlike json1, only replaced entries with a non-blank res
                                    // count as a match here; the layer then taken is still the
                                    // first entry with that id.
                                    val jsonLayer = if (videoParts!!.json2 != null && videoParts!!.json2!!.replaced.filter { !it.res.isNullOrBlank() }.map { it.id }.contains(asset.d())) {
                                        videoParts!!.json2!!.replaced.first { it.id == asset.d() }
                                    } else {
                                        QMJsonLayer(asset.d(), "image", "${rootDir}/${asset.b()}", null, Float.MAX_VALUE, Float.MAX_VALUE)
                                    }
                                    val assetLayer  = findAssetLayer(templateConfig!!.drawable2!!, asset.d())
                                    jsonLayer.startFrame = assetLayer?.f ?: Float.MAX_VALUE
                                    var resPath = "$rootDir/${asset.b()}"
                                    if (!File(resPath).exists()) {
                                        resPath = "$rootDir/${asset.b()}".replaceAfterLast('.', "jpg")
                                    }
                                    if (!File(resPath).exists()) {
                                        resPath = "$rootDir/${asset.b()}".replaceAfterLast('.', "png")
                                    }
                                    if (!File(resPath).exists()) {
                                        resPath = "$rootDir/${asset.b()}".replaceAfterLast('.', "jpeg")
                                    }

                                    jsonLayer.res = resPath

                                    jsonLayers.add(jsonLayer)
                                }
                            }

                            // sortWith is stable, so layers with equal startFrame keep their
                            // order: json1 assets before json2 assets.
                            if (jsonLayers.size > 1) {
                                jsonLayers.sortWith(LayerStartFrameComparator())
                            }

                            // Paths are applied by position after sorting, so path i goes to the
                            // layer with the i-th earliest start frame. If there are more paths
                            // than layers, indexing jsonLayers throws IndexOutOfBoundsException.
                            if (replacementPaths != null) {
                                for (i in replacementPaths.indices) {
                                    jsonLayers[i].res = replacementPaths[i]
                                }
                            }

                            // Reached only from the non-empty branch, after jsonLayers is fully
                            // built and ordered.
                            callback.onFlagChanged(true)
                        }
                    }
                })

        } else {
            // json1Path is set only when the template has json1.
            DialogUtils.show(activity, "没有json文件, 无法加载")
        }
    }

    /**
     * 开始AE后期合成;
     */
    @Throws(Exception::class)
    fun startAEExport(activity: Activity,withWatermark: Boolean=true, previewInterf: ExportCallback) {
        Logger.info(TAG, "enter startAEExport")
        // running is set before any layer is built, so a second call made during setup returns at
        // once.
        if (running) {
            Logger.info(TAG, "isRunning, just return")
            return
        }
        running = true
        // The UI is set to 0% before the renderer exists, so the progress display starts from zero
        // even if setup later fails.
        previewInterf.updateExportProgress(0)
        // A fresh renderer is made for each export. AeRenderCompletedListener releases it, and
        // AeRenderErrorListener or release cancels it.
        aeExecute = AECompositionExecute(activity)
        if (templateConfig!!.bgVideoPath != null) {
            try {
                aeExecute!!.addFirstLayer(templateConfig!!.bgVideoPath!!)
            } catch (e: IOException) {
                Logger.error(TAG, "ae preview add videolayer  error. ${e.message}")
                e.printStackTrace()
            }

        }
        if (templateConfig!!.drawable1 != null) {
            aeExecute!!.addSecondLayer(templateConfig!!.drawable1!!)
        }

        if (templateConfig!!.mvColor1Path != null && templateConfig!!.mvMask1Path != null) {
            aeExecute!!.addThirdLayer(templateConfig!!.mvColor1Path!!, templateConfig!!.mvMask1Path!!)
        }

        if (templateConfig!!.drawable2 != null) {
            aeExecute!!.addForthLayer(templateConfig!!.drawable2!!)
        }

        if (templateConfig!!.mvColor2Path != null && templateConfig!!.mvMask2Path != null) {
            aeExecute!!.addFifthLayer(templateConfig!!.mvColor2Path!!, templateConfig!!.mvMask2Path!!)
        }

        if (templateConfig!!.audioAsset != null) {
            aeExecute!!.addAudioLayer(templateConfig!!.audioAsset!!)
        }

        // The completed and error listeners are the only places, besides release and a failed
        // start, that clear running after a started export.
        aeExecute!!.setOnAERenderCompletedListener(AeRenderCompletedListener(previewInterf, withWatermark))

        aeExecute!!.setOnAERenderProgressListener(AeRenderProgressListener(previewInterf))

        aeExecute!!.setOnAERenderErrorListener(AeRenderErrorListener(activity))

        //如果要加水印, 先加一个bitmap
        if (withWatermark) {

            // Same six frames, 20000 ms animation, one-third-width scale and LEFT_BOTTOM corner as
            // startAePreview, so export and preview watermarks match.
            val watermark01 = BitmapFactory.decodeResource(activity.resources, R.drawable.watermark01)
            val watermark02 = BitmapFactory.decodeResource(activity.resources, R.drawable.watermark02)
            val watermark03 = BitmapFactory.decodeResource(activity.resources, R.drawable.watermark03)
            val watermark04 = BitmapFactory.decodeResource(activity.resources, R.drawable.watermark04)
            val watermark05 = BitmapFactory.decodeResource(activity.resources, R.drawable.watermark05)
            val watermark06 = BitmapFactory.decodeResource(activity.resources, R.drawable.watermark06)
            //动态水印图片集合
            val list = java.util.ArrayList<Bitmap>()
            list.add(watermark01)
            list.add(watermark02)
            list.add(watermark03)
            list.add(watermark04)
            list.add(watermark05)
            list.add(watermark06)
            //加入动画层，20000ms代表水印动画持续时间
            val layer = aeExecute!!.addBitmapLayer(list, 20000, true)

            //手动设置水印的缩放大小: 宽度为视频宽度的1/3, 高度按图片宽高比计算
            val aspectRatio = watermark01.width.toFloat() / watermark01.height
            layer.setScaledValue(
                template!!.content.video.vpreview.video.width.toFloat() / 3,
                template!!.content.video.vpreview.video.width.toFloat() / 3 / aspectRatio
            )

            layer.setPosition(LSOLayerPosition.LEFT_BOTTOM)
        }

        if (additionalWatermarkPath != null && watermarkX != null && watermarkY != null) {
            Logger.info(TAG, "add additional watermark")
            val bitmap = BitmapFactory.decodeFile(additionalWatermarkPath!!)
            val layer = aeExecute!!.addBitmapLayer(bitmap)
            layer.setPosition(watermarkX!!.toFloat(), watermarkY!!.toFloat())
        }

        // A false from startExport means nothing started, so running is cleared at once and the
        // failure dialog is posted to the UI thread. After a true, running stays set until a
        // render listener clears it.
        if (aeExecute!!.startExport()) {
            Logger.debug(TAG, " ae preview is running.")
            running = true
        } else {
            running = false
            activity.runOnUiThread(PreviewStartFailRunnable(activity))
        }

    }

    /**
     * 初始化模板
     */
    fun initTemplate(activity: Activity, callback: FlagListener) {
        // 视频关键资源
        videoParts = template!!.content.video.parts
        // Cleared first because loadJsonFiles only appends; otherwise layers from an earlier
        // template would mix in and shift the replacement indices.
        jsonLayers.clear()

        Logger.info(TAG, "template id is ${template!!.template_id}, root dir is $rootDir")
        Logger.info(TAG, "video is ${Gson().toJson(videoParts)}")

        // A new config per template, so paths set by an earlier template do not carry over.
        templateConfig = VideoTemplateConfig(activity)

        // Must come before loadJsonFiles, which reads json1Path and json2Path set here.
        resolveFilePaths()

        // replacementPaths must already be set, since they are applied by index once the layers
        // are sorted.
        loadJsonFiles(activity, replacementPaths, callback)

        // Clears any running flag left over from an earlier template.
        running = false
        templateReady = true
    }

    /**
     * Each non-blank part becomes a rootDir path on templateConfig with this mapping:
     * bg_video→bgVideoPath, mv_color1→mvColor1Path, mv_mask1→mvMask1Path, mv_color2→mvColor2Path,
     * mv_mask2→mvMask2Path, audio→audioAsset and audioPath, font→fontPath, json1→json1Path,
     * json2→json2Path.
     */
    fun resolveFilePaths() {
        // Paths are plain string joins with no existence check; for example, rootDir /data/t1 and
        // bg_video bg.mp4 give /data/t1/bg.mp4. Null or blank parts leave the field at whatever
        // VideoTemplateConfig set.
        templateConfig!!.run {
            if (!videoParts!!.bg_video.isNullOrBlank()) {
                bgVideoPath = "$rootDir/${videoParts!!.bg_video!!}"
            }

            if (!videoParts!!.mv_color1.isNullOrBlank()) {
                mvColor1Path = "$rootDir/${videoParts!!.mv_color1!!}"
            }

            if (!videoParts!!.mv_mask1.isNullOrBlank()) {
                mvMask1Path = "$rootDir/${videoParts!!.mv_mask1!!}"
            }

            if (!videoParts!!.mv_color2.isNullOrBlank()) {
                mvColor2Path = "$rootDir/${videoParts!!.mv_color2!!}"
            }

            if (!videoParts!!.mv_mask2.isNullOrBlank()) {
                mvMask2Path = "$rootDir/${videoParts!!.mv_mask2!!}"
            }

            if (!videoParts!!.audio.isNullOrBlank()) {
                // The audio file is kept both as an LSOAudioAsset for the audio layer and as a
                // plain path.
                audioAsset = LSOAudioAsset("$rootDir/${videoParts!!.audio!!}")
                audioPath = "$rootDir/${videoParts!!.audio!!}"
            }

            if (!videoParts!!.font.isNullOrBlank()) {
                fontPath = "$rootDir/${videoParts!!.font!!}"
            }

            // json1 and json2 are objects rather than strings, so only non-null is checked and
            // their name gives the file.
            if (videoParts!!.json1 != null) {
                json1Path = "$rootDir/${videoParts!!.json1!!.name}"
            }

            if (videoParts!!.json2 != null) {
                json2Path = "$rootDir/${videoParts!!.json2!!.name}"
            }

        }
    }

    /**
     * release resource
     */
    fun release() {
        Logger.info(TAG, "release video container")

        /**
         * 释放模板工具类
         */
        try {
            // Clears the replacement maps and text lists before dropping templateConfig.
            if (templateConfig != null) {
                templateConfig!!.json1ReplaceBitmapPaths = null
                templateConfig!!.json2ReplaceBitmapPaths = null
                templateConfig!!.primaryTexts = null
                templateConfig!!.secondaryTexts = null
            }
            templateConfig = null
            template = null
            videoParts = null
            // An export still running is cancelled, and the renderer with its listeners dropped.
            aeExecute?.cancel()
            aeExecute = null
            running = false
            // Both the app temp directory and the template's rootDir are deleted from disk, so the
            // template must be unpacked again before another initTemplate.
            LanSongFileUtil.deleteDir(File(AppConfig.getTempDir()))
            LanSongFileUtil.deleteDir(File(rootDir))
            rootDir = null
            methodResult = null
            templateReady = false

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun replaceAndExport(activity: Activity, withWatermark: Boolean=true, previewInterf: ExportCallback) {
        Logger.info(TAG, "enter replaceAndExport")
        // The replacement maps are filled before applyToCompositions is called on the config.
        applyJsonLayerReplacements()
        try {
            templateConfig!!.applyToCompositions()
            startAEExport(activity, withWatermark, previewInterf)
        } catch (e: Exception) {
            e.printStackTrace()
            // An export that failed to start is not running, so it can be tried again.
            running = false
            // Export errors thrown during setup end here as a dialog, not as a thrown exception to
            // the caller.
            AlertDialog.Builder(activity)
                .setTitle("出错了")
                .setMessage("导出出错了，请联系客服帮您解决问题，或重新替换资源后重试")
                .setPositiveButton("确定", null).show()
        }
    }

    fun replaceAndPreview(activity: Activity, withWatermark: Boolean=true, aePreview: AECompositionView, previewInterf: ExportCallback) {
        Logger.info(TAG, "enter replaceAndPreview")
        // Any preview in progress is cancelled before the replacements are applied and the layers
        // rebuilt.
        aePreview.cancel()
        applyJsonLayerReplacements()
        try {
            templateConfig!!.applyToCompositions()
            // The draw pad is sized from drawable1's i() and f(). The preview itself starts only
            // when DrawPadSizeListener's onSizeChanged calls runAePreview, and a null drawable1
            // throws here and shows the error dialog.
            aePreview.setDrawPadSize(
                templateConfig!!.drawable1!!.i(),
                templateConfig!!.drawable1!!.f(),
                DrawPadSizeListener(activity, withWatermark, aePreview, previewInterf)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AlertDialog.Builder(activity)
                .setTitle("出错了")
                .setMessage("预览出错了，请联系客服帮您解决问题，或重新替换资源后重试")
                .setPositiveButton("确定", null)
                .show()
        }

    }

}
