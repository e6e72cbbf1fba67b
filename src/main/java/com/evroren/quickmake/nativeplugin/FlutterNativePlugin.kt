/*
 * Connects a Flutter method channel to native Android features: payments, one-tap phone login,
 * WeChat and QQ login, chat, sharing, update checks, template video export and a screen wake lock.
 * onAttachedToEngine stores the channel in the companion, so nested runnables and listeners can
 * push events back to Dart with invokeMethod. onAttachedToActivity supplies the Activity that most
 * branches need. Calls that arrive without one either get an "Activity为空" error or do nothing.
 * onMethodCall dispatches on the method name: some branches answer their Result at once, some
 * later from a callback, and some never. The one-tap login calls share pendingResult, and the
 * video branches share state through AeTemplateController.
 */
package com.evroren.quickmake.nativeplugin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lansosdk.videoeditor.LanSoEditor
import com.lansosdk.videoeditor.LanSongFileUtil
import com.meiqia.core.g.h_2
import com.meiqia.core.i.k_2
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.InitResult
import com.mobile.auth.gatewayauth.model.TokenRet
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.evroren.framework.beans.MediaProfile
import com.evroren.framework.callbacks.UriSelectListener
import com.evroren.framework.utils.FileUtils
import com.evroren.framework.utils.Logger
import com.evroren.framework.utils.MediaUtils
import com.evroren.framework.common.UriUtils
import com.evroren.framework.common.WxShareUtils
import com.evroren.framework.share.ShareUtils
import com.evroren.quickmake.activity.QMImageEditorActivity
import com.evroren.framework.utils.UpdateManager
import com.evroren.framework.utils.UpdateManager.VersionInfo
import com.evroren.quickmake.R
import com.evroren.quickmake.activity.AECompositionActivity
import com.evroren.quickmake.activity.QqUiListener
import com.evroren.quickmake.aepreview.AeTemplateController
import com.evroren.quickmake.listener.ExportCallback
import com.evroren.quickmake.listener.FlagListener
import com.evroren.quickmake.aepreview.SessionHolder
import com.evroren.quickmake.chat.BrowserHelper
import com.evroren.quickmake.chat.GlideImageLoader
import com.evroren.quickmake.chat.MeiqiaHelper
import com.evroren.quickmake.config.AppConfig
import com.evroren.quickmake.model.AlipayOrderResult
import com.evroren.quickmake.model.PayResult
import com.evroren.quickmake.model.QMTemplateItem
import com.evroren.quickmake.model.WechatOrderResult
import d.g.a.f.d_2
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date

/**
 * One instance serves one engine, and the ActivityAware callbacks set and clear its Activity
 * fields. The channel and both QQ listeners sit in the companion, so every instance in the process
 * shares them and they are reachable without an instance.
 */
class FlutterNativePlugin : FlutterPlugin, ActivityAware, MethodCallHandler {
    companion object {
        /**
         * Set when the engine attaches and nulled when it detaches. Every invokeMethod here uses a
         * safe call, so events raised after detach are dropped.
         */
        var channel: MethodChannel? = null
        /**
         * Built in onAttachedToActivity around the current Activity and nulled on detach; the QQ
         * login and share calls hand them to the SDK.
         */
        var qqLoginListener: IUiListener? = null
        var qqShareListener: IUiListener? = null
    }

    private var context: Context? = null
    /**
     * Current host Activity, null between onDetachedFromActivity and the next attach. Callbacks
     * that run later read it again, so they can see null if the Activity went away in the
     * meantime.
     */
    private var activity: Activity? = null

    /**
     * Held only while keep_screen_on is true, and released and cleared when it turns false or the
     * engine detaches.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    // 一键登录
    private var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Result of the one-tap login call that is still waiting for an answer. sendPendingResult
     * answers it once and then clears it, so a second answer for the same call finds null and is
     * skipped.
     */
    private var pendingResult: MethodChannel.Result? = null
    /**
     * Environment check from checkAuthEnvEnable. When it is null the mobile-network test below is
     * skipped and set-up carries on.
     */
    private var initResult: InitResult? = null
    /**
     * Only a successful preLogin sets this to true. phoneAutoLogin runs initAuthHelper again for
     * as long as it is false.
     */
    private var initialized: Boolean = false;

    /**
     * Each TypeToken subclass keeps its generic argument at runtime, so Gson builds List<String>
     * or the model type instead of raw maps.
     */
    private class StringListType : TypeToken<List<String>>() {}
    private class MediaProfileListType : TypeToken<List<MediaProfile>>() {}
    private class AlipayOrderType : TypeToken<AlipayOrderResult>() {}
    private class WechatOrderType : TypeToken<WechatOrderResult>() {}
    private class TemplateItemType : TypeToken<QMTemplateItem>() {}

    /**
     * Receives the Alipay result posted from the worker thread in payWithAlipay. Handler() with no
     * argument binds to the Looper of the thread that creates it, and payHandler is created during
     * construction, so handleMessage runs there and not on the payment thread.
     */
    private inner class PayResultHandler: Handler() {
        override fun handleMessage(msg: Message) {
            // Comparing what with payMessageWhat makes the handler ignore any other message.
            if (msg.what == payMessageWhat) {
                // msg.obj holds whatever payV2 returned. The cast checks only for Map, so entries
                // of another type fail only when they are read.
                val resultMap  = msg.obj as Map<String, String>
                val payResult = PayResult(resultMap)
                payResult.result
                // Only a resultStatus equal to "9000" counts as success. Any other status, null
                // included, takes the failure branch.
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    // This bundle carries the out_trade_no that payWithAlipay attached, and the
                    // success event hands it back to Dart.
                    val bundle = msg.data
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show()
                    // runOnUiThread runs the runnable at once when already on the UI thread, and
                    // queues it otherwise.
                    activity?.runOnUiThread(AlipaySuccessRunnable(bundle))
                } else {
                    // With no Activity attached, the failure path does nothing, so Dart receives
                    // no alipay_result at all.
                    val currentActivity = activity
                    currentActivity?.let {
                        Toast.makeText(it, "支付失败", Toast.LENGTH_SHORT).show()
                        it.runOnUiThread(AlipayFailRunnable.instance)
                    }
                }
            }
        }
    }

    /**
     * Sends alipay_result with result true and the order number read from the "outtradeno" key; a
     * missing key sends null.
     */
    private class AlipaySuccessRunnable(private val bundle: Bundle) : Runnable {
        override fun run() {
            channel?.invokeMethod("alipay_result", mapOf("result" to true, "out_trade_no" to bundle.getString("outtradeno")))
        }
    }

    /**
     * The runnable holds no state, so one shared instance serves every failure.
     */
    private class AlipayFailRunnable private constructor() : Runnable {
        override fun run() {
            channel?.invokeMethod("alipay_result", mapOf("result" to false))
        }

        companion object {
            val instance = AlipayFailRunnable()
        }
    }

    /**
     * Handles the unread-message query from unreadMqMessage. It keeps the user id, nickname and
     * mobile so that the dialog can open the chat with them.
     */
    private inner class ConsultAlertCallback(private val userId: String?, private val nickname: String?, private val mobile: String?) :
        k_2 {
        /**
         * Shows the dialog only for a non-empty list, with the list size in its message. An empty
         * list shows nothing, and activity!! throws if the Activity has detached by the time this
         * runs.
         */
        override fun d(list: List<h_2>) {
            // 有未读消息
            if (list.isNotEmpty()) {
                val currentActivity = activity!!
                val alertDialog = AlertDialog.Builder(currentActivity, R.style.MyDialogStyle)
                alertDialog.setTitle("提醒")
                alertDialog.setMessage("您有" + list.size + "条客服消息未查看，是否查看？")
                alertDialog.setNegativeButton("取消", null)
                alertDialog.setPositiveButton("查看", ConsultAlertClickListener())
                alertDialog.show()
            }
        }

        /**
         * Left empty, so this code and message produce no feedback.
         */
        override fun f(code: Int, message: String) {

        }

        /**
         * Opens the chat with the stored user details when the positive button is pressed. Cancel
         * has a null listener and only dismisses the dialog.
         */
        private inner class ConsultAlertClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val currentActivity = activity!!
                val intent = MeiqiaHelper.openChat(currentActivity, userId, nickname, mobile).a()
                d_2.e(GlideImageLoader())
                currentActivity.startActivity(intent)
            }
        }
    }

    /**
     * Also names the wake lock in setKeepScreenOn.
     */
    private val tag = "FlutterNativePlugin"
    /**
     * Must match the channel name the Dart side opens, or no calls reach this handler.
     */
    val channelName = "com.evroren.quickmake/FlutterNativePlugin"
    /**
     * Only the Alipay path posts to payHandler, and it uses this what value.
     */
    private val payMessageWhat = 1
    /**
     * Created together with the instance, so its Looper is fixed at construction.
     */
    private val payHandler = PayResultHandler()


    /**
     * Creates the channel on the engine's messenger and registers this instance as its handler.
     * Because the channel lives in the companion, this replaces any channel an earlier instance
     * stored.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        Logger.info(tag, "onAttachedToEngine")
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, channelName)
        this.context = flutterPluginBinding.applicationContext
        channel?.setMethodCallHandler(this)
    }

    /**
     * Clearing the handler stops dispatch to this instance. Nulling the shared channel turns later
     * invokeMethod calls into no-ops.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        Logger.info(tag, "onDetachedFromEngine")
        // A screen-on lock still held is released with the engine.
        setKeepScreenOn(false)
        channel?.setMethodCallHandler(null)
        channel = null
    }

    /**
     * Parses the order, runs the blocking payV2 call on a new thread and posts its result to
     * payHandler. result is never answered here; the outcome reaches Dart as an alipay_result
     * event.
     */
    private fun payWithAlipay(call: MethodCall, result: Result) {
        val payInfo: String? = call.argument<String>("pay_info")
        val type = AlipayOrderType().type
        val gson = Gson()
        // pay_info is a JSON string. Malformed input throws here and onMethodCall's catch answers
        // the call with the error.
        val alipayOrderResult: AlipayOrderResult = gson.fromJson(payInfo, type)
        val payRunnable = Runnable {
            // PayTask gets whichever Activity is attached when the thread runs, not when the call
            // arrived.
            val alipay = PayTask(activity)
            // payV2 blocks until the payment flow ends, so it runs on this worker thread and not
            // on the thread that delivered the call.
            val result = alipay.payV2(alipayOrderResult.orderStr, true)
            // The order number travels in the message's data bundle, so the handler can report
            // which order succeeded.
            val msg = Message()
            msg.what = payMessageWhat
            msg.obj = result
            val bundle = Bundle()
            bundle.putString("outtradeno", alipayOrderResult.out_trade_no)
            msg.data = bundle
            payHandler.sendMessage(msg)
        }
        // Each payment gets its own thread; nothing joins it or keeps track of it.
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Builds a PayReq from the order JSON and passes it to the WeChat SDK. The order number goes
     * into SessionHolder.value before the request is sent, and result is not answered here.
     */
    private fun payWithWechat(call: MethodCall, result: Result){
        val payInfo: String? = call.argument<String>("pay_info")
        val type = WechatOrderType().type
        val gson = Gson()
        // A parse failure at this point is not caught locally and falls through to the catch in
        // onMethodCall.
        val wechatOrderResult: WechatOrderResult = gson.fromJson(payInfo, type)
        val appId = "YOUR_WECHAT_APP_ID"
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, appId)
        val req = PayReq()
        try{
            req.appId =  wechatOrderResult.appid
            req.partnerId = wechatOrderResult.partnerid
            req.prepayId = wechatOrderResult.prepayid
            req.nonceStr = wechatOrderResult.noncestr
            // timeStamp is a String field, so concatenation turns the parsed timestamp into text.
            req.timeStamp = "" + wechatOrderResult.timestamp
            req.packageValue = wechatOrderResult.pack
            req.sign = wechatOrderResult.sign
            SessionHolder.value = wechatOrderResult.out_trade_no
            // The boolean from sendReq is only logged. A false return leaves the Dart call without
            // an answer as well.
            val ret = api.sendReq(req)
            Logger.info(tag, "ret is $ret")
        } catch (e:Exception) {
            Logger.error(tag, "异常："+e.message)
        }
    }

    /**
     * Stores result in pendingResult and passes the same object as initCall. A successful preLogin
     * then answers this call with the vendor string, and the failure paths answer it through
     * sendPendingResult.
     */
    private fun initAutoLogin(call: MethodCall, result: Result) {
        if (activity == null) {
            result.error("ERROR", "Activity为空",null)
            return
        }
        pendingResult = result
        initAuthHelper(activity!!, result)
    }

    /**
     * This method is answered only through pendingResult, either by the token listener or by an
     * error string.
     */
    private fun phoneAutoLogin(call: MethodCall, result: Result) {
        if (activity == null) {
            result.error("ERROR", "Activity为空", null)
            return
        }
        pendingResult = result
        // Initialises on demand while no preLogin has succeeded. initAuthHelper replaces
        // authHelper with a helper tied to the current Activity.
        if (!initialized) {
            try {
                initAuthHelper(activity!!)
            } catch (e: Exception) {
                e.printStackTrace()
                // An init failure answers with a -90001 JSON string and clears pendingResult, so
                // any later token result for this call is discarded.
                sendPendingResult("{\"code\":\"-90001\", \"msg\":\"not init\"}")
            }
        }
        // The token arrives through the TokenResultListener set up in initAuthHelper. If set-up
        // stopped at the mobile-network check, pendingResult is already cleared, so the answer for
        // this token is dropped; if authHelper is null, nothing is requested.
        authHelper?.getLoginToken(5000)
    }

    /**
     * Sends an authorisation request to WeChat. The login outcome does not come back through this
     * method, and result is not answered.
     */
    private fun wechatLogin(call: MethodCall, result: Result) {
        val appId = "YOUR_WECHAT_APP_ID"
        // The API object is created with a null app id and then registered through registerApp
        // before sendReq.
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, null)
        api.registerApp(appId)
        val req: SendAuth.Req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "quickmake_login"
        api.sendReq(req)
    }

    /**
     * Starts QQ login only when no valid session exists. The response goes to qqLoginListener,
     * which forwards it as qq_login_res. With a valid session nothing is sent and result stays
     * unanswered.
     */
    private fun qqLogin(call: MethodCall, result: Result) {
        val tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity)
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", qqLoginListener, true)
        }
    }

    /**
     * Reads the installed version. On NameNotFoundException it still answers, with version_code 0
     * and an empty version_name.
     */
    private fun getVersion(call: MethodCall, result: Result) {
        if (activity == null) {
            result.error("ERROR", "Activity为空",null)
            return
        }
        var versionCode: Long = 0
        var versionName = ""
        try {
            val pm: PackageManager = activity!!.packageManager
            val pi: PackageInfo = pm.getPackageInfo(activity!!.packageName, PackageManager.GET_CONFIGURATIONS)
            // longVersionCode exists from API 28. Older releases widen the int versionCode to
            // Long, so both branches give the same type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.longVersionCode
            } else {
                versionCode = pi.versionCode.toLong()
            }
            versionName = pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        result.success(mapOf("os" to "android", "version_code" to versionCode, "version_name" to versionName))
    }

    /**
     * Compares the version map sent from Dart with the installed code. It then shows either the
     * update dialog or, when is_background is false, an up-to-date notice.
     */
    private fun checkUpdate(call: MethodCall, result: Result) {
        if (activity == null) {
            result.error("ERROR", "Activity为空",null)
            return
        }
        // 获取版本号
        var versionCode: Long = 0
        try {
            val pm: PackageManager = activity!!.packageManager
            val pi: PackageInfo = pm.getPackageInfo(activity!!.packageName, PackageManager.GET_CONFIGURATIONS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.longVersionCode
            } else {
                versionCode = pi.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // A missing is_background counts as a background check, which stays silent when the app is
        // already current.
        val isBackground = call.argument<Boolean>("is_background") ?: true
        val versionInfoMap = call.argument<Map<String, Any?>>("version_info")
        // Without version_info, neither dialog appears.
        if (versionInfoMap != null) {
            val versionInfo: VersionInfo = VersionInfo()
            // Every field is cast directly, so a missing key or a value of another type throws and
            // onMethodCall answers with the error. versionCode must arrive as an Int: for example,
            // 105 against an installed 104 sets hasUpdate to true.
            versionInfo.hasUpdate = (versionInfoMap?.get("versionCode") as Int) > versionCode
            versionInfo.isForce = versionInfoMap?.get("isForce") as Boolean
            versionInfo.maxHintTimes = versionInfoMap?.get("maxHintTimes") as Int
            versionInfo.versionCode = versionInfoMap?.get("versionCode") as Int
            versionInfo.versionName = versionInfoMap?.get("versionName") as String
            versionInfo.updateDesc = versionInfoMap?.get("updateDesc") as String
            versionInfo.url = versionInfoMap?.get("url") as String
            versionInfo.md5 = versionInfoMap?.get("md5") as String
            versionInfo.size = versionInfoMap?.get("size") as String
            // Only a strictly higher code opens the update dialog. Equal codes, such as 104
            // against 104, count as current.
            if (versionInfo.versionCode > versionCode) {
                val updateDialog =
                    UpdateManager.UpdateDialog.Builder(activity)
                        .setVersionInfo(versionInfo)
                        .build()
                updateDialog.show()
            } else {
                // The up-to-date notice appears only when is_background is false.
                if (!isBackground) {
                    AlertDialog.Builder(activity!!, R.style.MyDialogStyle)
                        .setTitle("提示")
                        .setMessage("已经是最新版本了")
                        .setPositiveButton("确定", null)
                        .show()
                }
            }
        }

    }

    /**
     * Single exit for one-tap login answers. It replies to the stored Result if there is one and
     * then clears it, so later callbacks become no-ops. If success throws, the exception is
     * printed and pendingResult stays set.
     */
    private fun sendPendingResult(response: String) {
        try {
            if (pendingResult != null) {
                pendingResult!!.success(response)
            }
            pendingResult = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes user_id and a ConsultAlertCallback, which keeps the same id, nickname and mobile for
     * opening the chat. result is never answered.
     */
    private fun unreadMqMessage(call: MethodCall, result: Result) {
        if (activity == null) {
            result.error("ERROR", "Activity为空",null)
            return
        }
        val openId = call.argument<String?>("user_id")
        val nickName = call.argument<String?>("nickname")
        val mobile = call.argument<String?>("mobile")
        val mqManager = com.meiqia.core.a.G(activity)
        mqManager.O(openId, ConsultAlertCallback(openId, nickName, mobile))
    }

    /**
     * Exports the template that AeTemplateController already holds once initTemplate reports back,
     * copies the output to filepath and answers with that path and the watermark flag. Unlike
     * export_video_background, it sets no template, rootDir or replacement paths, and its
     * watermark keys are camelCase.
     */
    private fun rebuildVideo(call: MethodCall, result: Result) {
        if (activity == null) {
            result.error("ERROR", "Activity为空",null)
            return
        }
        val filePath: String? = call.argument<String>("filepath")
        // Defaults to true here, while export_video_background defaults to false.
        val watermark = call.argument<Boolean>("watermark") ?: true
        val addWatermarkPath: String? = call.argument<String>("addWatermarkPath")
        val addWatermarkLeft: Double? = call.argument<Double>("addWatermarkLeft")
        val addWatermarkBottom: Double? = call.argument<Double>("addWatermarkBottom")
        val currentActivity = activity!!
        AeTemplateController.initTemplate(currentActivity, object : FlagListener {
            override fun onFlagChanged(flag: Boolean) {
                Logger.info(tag, "exportbackground - onFinish")
                // All three overlay values must be present. If any one is missing, all three are
                // cleared, so values from an earlier export do not carry over.
                if (addWatermarkPath != null && addWatermarkLeft != null && addWatermarkBottom != null) {
                    Logger.info(tag, "add watermark path is not null")
                    AeTemplateController.additionalWatermarkPath = addWatermarkPath
                    AeTemplateController.watermarkX = addWatermarkLeft
                    AeTemplateController.watermarkY = addWatermarkBottom
                } else {
                    AeTemplateController.additionalWatermarkPath = null
                    AeTemplateController.watermarkX = null
                    AeTemplateController.watermarkY = null
                }
                // templateReady is false once the template has been released, and that case is
                // reported as an error.
                if (AeTemplateController.templateReady) {
                    AeTemplateController.replaceAndExport(activity!!, watermark, object : ExportCallback {
                        override fun updateExportProgress(progress: Int) {
                            Logger.info(tag, "updateExportProgress - $progress")
                            // Progress goes out as a broadcast with action
                            // quickmake_video_export_progress and an Int extra named percent, not
                            // over the channel. Nothing is sent once the Activity is gone.
                            val intent = Intent()
                            intent.action = "quickmake_video_export_progress"
                            intent.putExtra("percent", progress)
                            activity?.sendBroadcast(intent)

                        }

                        override fun exportFinished(path: String, hasWatermark: Boolean) {
                            Logger.info(tag, "exportFinished - path: $path")
                            try {
                                // A null filepath makes File throw NullPointerException, which the
                                // catch below turns into an error reply.
                                val dst = File(filePath)
                                val src = File(path)
                                FileUtils.copyFile(src, dst)
                                // The media scan runs before Dart is told the path, so the copied
                                // file is already indexed when Dart receives it.
                                MediaUtils.scanFiles(activity!!, listOf(dst), null, null)
                                activity?.runOnUiThread {
                                    // If activity is null by now, the runnable is never posted and
                                    // the call stays unanswered.
                                    result.success(mapOf("video" to filePath, "watermark" to hasWatermark))
                                }
                            } catch (e: Exception) {
                                // The toast and the answer go to the UI thread, where both belong.
                                activity?.runOnUiThread {
                                    Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
                                    result.error("ERROR", e.message, null)
                                }
                                Logger.error(tag, e.message)
                                e.printStackTrace()
                            }
                        }
                    })
                } else {
                    result.error("ERROR", "资源已释放，导出失败", null)
                }
            }

        })
    }

    /**
     * Stores the Activity and rebuilds both QQ listeners around it. This also runs after a
     * configuration change, so the listeners always wrap the newest Activity.
     */
    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        activity = activityPluginBinding.activity
        qqLoginListener = object : QqUiListener(activity!!) {
            override fun onResult(res: Any?) {

                val gson = Gson()
                // The listener's result is turned into text and parsed as a JSON object into a
                // map, which becomes the qq_login_res payload. A null res becomes the text "null",
                // which Gson parses to null.
                val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                val info = gson.fromJson<Map<String, Any>>(res.toString(), type)
                Logger.info(logTag, "val is $res")
                Logger.info(logTag, "res is $info")
                channel?.invokeMethod("qq_login_res", info)
            }
        }

        qqShareListener = object : QqUiListener(activity!!) {
            override fun onResult(res: Any?) {
                Logger.info(logTag, "val is $res")
            }
        }
    }

    /**
     * Drops the Activity and both listeners. Until the next attach, QQ calls pass null listeners
     * to the SDK.
     */
    override fun onDetachedFromActivity() {
        activity = null
        qqLoginListener = null
        qqShareListener = null
    }

    /**
     * Configuration changes reuse the full attach and detach paths, so the listeners are rebuilt
     * for the new Activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    /**
     * initCall is the init_auto_login call, answered with the vendor once preLogin succeeds; a
     * phone_auto_login call waits for its token instead.
     */
    private fun initAuthHelper(currentActivity: Activity, initCall: Result? = null) {
        // Both token callbacks move to the UI thread, then close the login screen and answer
        // through sendPendingResult.
        val tokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(ret: String) {
                currentActivity.runOnUiThread {
                    val tokenRet: TokenRet? = JSON.parseObject(ret, TokenRet::class.java)
                    // Answers only when parsing yields a TokenRet whose code is not "6000". For
                    // code "6000" or an unparsable body, the screen stays open and pendingResult
                    // stays set for a later callback.
                    if (null != tokenRet && "6000" != tokenRet.code) {
                        val token: String? = tokenRet.token
                        // Only whether a token arrived is logged, never its value.
                        Logger.info(tag, "token received: ${token != null}")
                        authHelper?.quitAuthActivity()
                        sendPendingResult(ret)
                    }
                }
            }

            // A failure answers with the ret string exactly as the SDK gave it.
            override fun onTokenFailed(ret: String) {
                currentActivity.runOnUiThread {
                    authHelper?.quitAuthActivity()
                    sendPendingResult(ret)
                }
            }
        }

        // Replaces any earlier helper, so the newest listener, bound to currentActivity, receives
        // token results.
        authHelper = PhoneNumberAuthHelper.getInstance(currentActivity, tokenResultListener)
        authHelper?.setDebugMode(true)
        initResult = authHelper?.checkAuthEnvEnable()
        if (initResult != null) {
            // Without mobile-network support the flow stops here: the pending call gets a -90002
            // JSON string. Neither the UI config nor preLogin runs, so initialized stays false.
            if(!initResult!!.isCan4GAuth) {
                Toast.makeText(currentActivity, "开启移动网络后可使用一键登录", Toast.LENGTH_SHORT).show()
                sendPendingResult("{\"code\":\"-90002\", \"msg\":\"mobile_network\"}")
                return
            }
        }
        // The login screen is configured before preLogin, so the settings are in place for any
        // later getLoginToken.
        authHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setAppPrivacyOne("快制作协议", "https://www.appvendor.example/appweb/static/userProtocol.html?v=1")
                .setLogoImgPath("ic_launcher")
                .setPrivacyState(true)
                .setCheckboxHidden(true)
                .setNavColor(-1)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundPath("bg_login_btn")
                .setSwitchAccText("切换到短信登录")
                .create())

        // preLogin is given 5 as its timeout argument. On success, initialized is set, so
        // phoneAutoLogin skips initialising again.
        authHelper?.preLogin(5, object : PreLoginResultListener {
            override fun onTokenSuccess(vendor: String) {
                currentActivity.runOnUiThread {
                    initialized = true;
                    // The identity check lets the vendor string answer only the init_auto_login
                    // call that started this run. If a phone_auto_login call has replaced
                    // pendingResult, that call keeps waiting for its token.
                    if (initCall != null && pendingResult === initCall) {
                        sendPendingResult(vendor)
                    }
                }
            }

            override fun onTokenFailed(vendor: String, ret: String) {
                // This answer goes out on whatever thread the SDK calls back on, to whichever call
                // is pending, whether init or phone login.
                sendPendingResult(ret)
            }
        })
    }

    /**
     * Dispatches by method name. Any exception is printed and answered as an error. Branches that
     * never call result are fire-and-forget from Dart's side.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        try{
            Logger.info(tag, "received " + call.method)
            // SDK set-up needs an Activity; without one this branch does nothing. result is never
            // answered.
            if (call.method == "init_lansong") {
                run {
                    if (activity != null) {
                        LanSoEditor.initSDK(activity, "wj_LanSongSDK_android.key")
                        LanSoEditor.setTempFileDir(AppConfig.getTempDir())
                        LanSongFileUtil.deleteDefaultDir()
                    }
                }
            } else if (call.method == "unread_mq_message") {
                unreadMqMessage(call, result)
            } else if (call.method == "start_mq_consult") {
                if (activity == null) {
                    result.error("ERROR", "Activity为空",null)
                    return
                }
                val openId = call.argument<String?>("user_id")
                val nickName = call.argument<String?>("nickname")
                val mobile = call.argument<String?>("mobile")
                // Opens the chat directly, without the unread check that unread_mq_message makes.
                val intent = MeiqiaHelper.openChat(activity!!, openId, nickName, mobile).a()
                d_2.e(GlideImageLoader())
                activity?.startActivity(intent)
            } else if (call.method == "rebuild_video") {
                rebuildVideo(call, result)
            } else if (call.method == "openFeedbackActivity") {
                // Answers "Success" at once; this branch opens no screen.
                run { result.success("Success") }
            } else if (call.method == "get_version") {
                getVersion(call, result)
            } else if (call.method == "check_update") {
                checkUpdate(call, result)
            } else if (call.method == "init_auto_login") {
                initAutoLogin(call, result)
            } else if (call.method == "phone_auto_login") {
                phoneAutoLogin(call, result)
            } else if (call.method == "already_login") {
                // Only closes the one-tap login screen; pendingResult is left as it is.
                authHelper?.quitAuthActivity()
            } else if (call.method == "wechat_login") {
                wechatLogin(call, result)
            } else if (call.method == "qq_login") {
                qqLogin(call, result)
            } else if (call.method == "oAuthInBrowser") {
                if (activity == null) {
                    result.error("ERROR", "Activity为空",null)
                    return
                }
                val url = call.argument<String>("url")
                // A null or empty url is ignored. In both cases result is not answered.
                if (url != null && !TextUtils.isEmpty(url)) {
                    BrowserHelper.open(activity!!, url)
                }
            } else if (call.method == "to_video_editor") {
                // 打开视频编辑页面
                AeTemplateController.methodResult = result
                // This branch never answers the call itself; the Result is kept only in
                // AeTemplateController.methodResult.
                val itemJsonstr = call.argument<String>("item_jsonstr")
                val rootDir = call.argument<String>("root_dir")
                val assetPaths = call.argument<String>("asset_paths")
                val watermark = call.argument<Boolean>("watermark") ?: false
                // Without item_jsonstr the editor opens with no extras. Otherwise the other keys
                // are passed as given, nulls included.
                if (itemJsonstr != null) {
                    val intent = Intent(activity, AECompositionActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("item_jsonstr", itemJsonstr)
                    bundle.putString("root_dir", rootDir)
                    bundle.putString("asset_paths", assetPaths)
                    bundle.putBoolean("watermark", watermark)
                    intent.putExtras(bundle)
                    activity?.startActivity(intent)
                } else {
                    val intent = Intent(activity, AECompositionActivity::class.java)
                    activity?.startActivity(intent)
                }

            } else if (call.method == "cancel_video_background") {
                // Cancels only while an export runs, and running is reset here rather than by
                // the executor.
                if (AeTemplateController.running) {
                    AeTemplateController.aeExecute?.cancel()
                    AeTemplateController.running = false
                }
            } else if (call.method == "export_video_background") {
                // 导出模版视频
                if(activity == null) {
                    result.error("ERROR", "Activity为空",null)
                    return
                }
                // Unlike rebuild_video, this branch loads a new template and its replacement
                // assets before exporting, and names the output after the template id.
                val itemJsonstr = call.argument<String>("item_jsonstr")
                val rootDir = call.argument<String>("root_dir")
                val assetPaths = call.argument<String>("asset_paths")
                val watermark = call.argument<Boolean>("watermark") ?: false
                val addWatermarkPath: String? = call.argument<String>("add_watermark_path")
                val addWatermarkLeft: Double? = call.argument<Double>("add_watermark_left")
                val addWatermarkBottom: Double? = call.argument<Double>("add_watermark_bottom")
                // 将json转换为对象
                val type = TemplateItemType().type
                val gson = Gson()
                // Gson returns null for a null item_jsonstr. The template!! in exportFinished then
                // throws into that method's catch, which answers with an error.
                val template = gson.fromJson<QMTemplateItem>(itemJsonstr, type)
                val stringListType: Type = StringListType().type
                val assetList = gson.fromJson<List<String>>(assetPaths, stringListType)
                val currentActivity = activity!!

                // Set before initTemplate is called and never reset here, so they remain for later
                // calls such as rebuild_video.
                AeTemplateController.template = template
                AeTemplateController.rootDir = rootDir
                AeTemplateController.replacementPaths = assetList
                AeTemplateController.previewEnabled = watermark

                AeTemplateController.initTemplate(currentActivity, object : FlagListener {
                    override fun onFlagChanged(flag: Boolean) {
                        Logger.info(tag, "exportbackground - onFinish")

                        if (addWatermarkPath != null && addWatermarkLeft != null && addWatermarkBottom != null) {
                            Logger.info(tag, "add watermark path is not null")
                            AeTemplateController.additionalWatermarkPath = addWatermarkPath
                            AeTemplateController.watermarkX = addWatermarkLeft
                            AeTemplateController.watermarkY = addWatermarkBottom
                        } else {
                            AeTemplateController.additionalWatermarkPath = null
                            AeTemplateController.watermarkX = null
                            AeTemplateController.watermarkY = null
                        }

                        if (AeTemplateController.templateReady) {
                            AeTemplateController.replaceAndExport(activity!!, watermark, object : ExportCallback {
                                override fun updateExportProgress(progress: Int) {
                                    Logger.info(tag, "updateExportProgress - $progress")
                                    val intent = Intent()
                                    intent.action = "quickmake_video_export_progress"
                                    intent.putExtra("percent", progress)
                                    activity?.sendBroadcast(intent)

                                }

                                override fun exportFinished(path: String, hasWatermark: Boolean) {
                                    Logger.info(tag, "exportFinished - path: $path")
                                    try {
                                        // Example: template_id "t1" exported at 1234567 ms gives
                                        // "<video dir>/t1_1234.mp4". Integer division drops the
                                        // milliseconds, so two exports of one template within the
                                        // same second get the same name.
                                        val destPath = AppConfig.getVideoDir() + "/" + AeTemplateController.template!!.template_id + "_" + Date().getTime() / 1000 + ".mp4"
                                        val dst = File(destPath)
                                        val src = File(path)
                                        FileUtils.copyFile(src, dst)
                                        MediaUtils.scanFiles(activity!!, listOf(dst), null, null)
                                        activity?.runOnUiThread {
                                            result.success(mapOf("video" to destPath, "watermark" to hasWatermark))
                                        }
                                    } catch (e: Exception) {
                                        activity?.runOnUiThread {
                                            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
                                            result.error("ERROR", e.message, null)
                                        }
                                        Logger.error(tag, e.message)
                                        e.printStackTrace()
                                    }
                                }
                            })
                        } else {
                            result.error("ERROR", "资源已释放，导出失败", null)
                        }
                    }

                })


            } else if (call.method == "share_video_target") {
                if(activity == null) {
                    result.error("ERROR", "Activity为空",null)
                    return
                }
                // Answers with the target list as JSON. A null video answers with the JSON text
                // "null".
                val videoPath = call.argument<String>("video")
                Log.v(tag, "video is ${videoPath}")
                var intentList: List<Array<String>>? = null
                if (videoPath != null) {
                    intentList = ShareUtils.queryVideoShareTargetsByPath(activity!!, videoPath)
                }
                result.success(Gson().toJson(intentList))

            } else if (call.method == "share_images_target") {
                if(activity == null) {
                    result.error("ERROR", "Activity为空",null)
                    return
                }
                val imagePaths = call.argument<List<String>>("images")
                Log.v(tag, "images is ${imagePaths}")
                var intentList: List<Array<String>>? = null
                // A single path uses the single-image query and several paths use the multi-image
                // one. A null or empty list answers "null".
                if (imagePaths != null && !imagePaths.isEmpty()) {
                    if (imagePaths.size == 1) {
                        intentList = ShareUtils.queryImageShareTargetsByPath(activity!!, imagePaths[0])
                    } else {
                        intentList = ShareUtils.queryMultiImageShareTargets(activity!!, imagePaths)
                    }
                }
                result.success(Gson().toJson(intentList))
            } else if (call.method == "keep_screen_on") {
                Log.v(tag, "call keepScreen")
                // A missing screenon counts as false and releases any held lock. result is not
                // answered.
                val keepScreenOn = call.argument<Boolean>("screenon") ?: false;
                setKeepScreenOn(keepScreenOn)
            } else if (call.method == "share_images") {
                if(activity == null) {
                    result.error("ERROR", "Activity为空",null)
                    return
                }
                val imagePaths = call.argument<List<String>>("images")
                val packageName = call.argument<String>("package_name")
                val activityName = call.argument<String>("activity_name")
                Log.v(tag, "images is ${imagePaths}, package:  ${packageName}, activity: ${activityName }")
                // A single image is shared as a content Uri from this app's FileProvider, whose
                // authority packageName + ".fileProvider" must match the manifest entry. Several
                // images go to shareMultipleImages as paths. Error messages from either call
                // appear as toasts, and result is not answered.
                if (imagePaths != null && !imagePaths.isEmpty()) {
                    if (imagePaths.size == 1) {
                        val imagePath = imagePaths[0]
                        ShareUtils.shareImage(activity!!, FileProvider.getUriForFile(
                            activity!!, activity!!.packageName + ".fileProvider",
                            File(imagePath)), packageName, activityName) {
                            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        ShareUtils.shareMultipleImages(activity!!, imagePaths, packageName, activityName) {
                            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else if (call.method == "share_video") {
                if(activity == null) {
                    result.error("ERROR", "Activity为空",null)
                    return
                }
                val videoPath = call.argument<String>("video")
                val packageName = call.argument<String>("package_name")
                val activityName = call.argument<String>("activity_name")
                Log.v(tag, "video is ${videoPath}, package:  ${packageName}, activity: ${activityName }")
                // A null video does nothing, and this branch never answers result.
                if (videoPath != null) {
                    ShareUtils.shareVideoFile(activity!!, videoPath, packageName, activityName) {
                        Toast.makeText(activity!!, it, Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (call.method == "share_url") {
                if(activity == null) {
                    result.error("ERROR", "Activity为空",null)
                    return
                }
                val title = call.argument<String>("title")
                val desc = call.argument<String>("desc")
                val url = call.argument<String>("url")
                val target = call.argument<String>("target")
                Logger.info(tag, "target is $target")

                // Unknown or null targets match no case and nothing is shared. The QQ share types
                // are 0 for a chat share and 1 for QZone, as shareToQq reads them.
                when (target) {
                    "wechat" -> shareToWechat(activity!!, url, title, desc, SendMessageToWX.Req.WXSceneSession)
                    "wechat_moment" -> shareToWechat(activity!!, url, title, desc, SendMessageToWX.Req.WXSceneTimeline)
                    "qq" -> shareToQq(url, title, desc, 0)
                    "qq_zone" -> shareToQq(url, title, desc, 1)
                }
            } else if (call.method == "to_image_editor") {
                // Runs even without an Activity, but the screen starts only if one is attached.
                // The listener set on QMImageEditorActivity is class-level, so it replaces any
                // earlier one.
                val itemJsonstr = call.argument<String>("item_jsonstr")
                val url = call.argument<String>("url")
                val intent = Intent(activity, QMImageEditorActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", url)
                bundle.putString("item_jsonstr", itemJsonstr)
                bundle.putString("ua", "quickmake")
                val externalRootPath = Environment.getExternalStorageDirectory()
                bundle.putString("path", externalRootPath.getAbsolutePath() + "/quickmake/")
                intent.putExtras(bundle)
                QMImageEditorActivity.uriSelectListener = object : UriSelectListener {
                    override fun onUrisSelected(savedImageUris: List<Uri>, template: String?) {
                        // Saved image Uris are converted to file paths using the current Activity
                        // before they are sent as image_preview.
                        channel?.invokeMethod("image_preview", mapOf("images" to savedImageUris.map{uri-> UriUtils.uriToPath(activity, uri)}, "item_jsonstr" to template))
                    }

                    override fun onQuery(fontJsonStr: String) {
                        // The editor's font query goes to Dart as query_font, and Dart replies
                        // with a separate font_response call.
                        channel?.invokeMethod("query_font", mapOf("font_info" to fontJsonStr))
                    }
                }
                if (activity != null) {
                    activity?.startActivity(intent)
                }
            } else if (call.method == "font_response") {
                // Delivers Dart's reply to query_font: the JSON list of MediaProfile goes to the
                // editor's class-level callback, if one is set.
                val response = call.argument<String>("response")
                if (response != null) {
                    val type: Type = MediaProfileListType().type
                    val gson = Gson()
                    val list = gson.fromJson<List<MediaProfile>>(response, type)
                    val callback = QMImageEditorActivity.mediaProfileCallback
                    callback?.onProfiles(list)
                }
            } else if (call.method == "release_video_container") {
                AeTemplateController.release()
            } else if (call.method == "pay_by_alipay") {
                payWithAlipay(call, result)
            } else if (call.method == "pay_by_wechatpay") {
                payWithWechat(call, result)
            } else if (call.method == "update_bugly") {
                // Tags crash reports with the given username; a missing username passes null to
                // setUserId.
                val userId = call.argument<String>("username")
                CrashReport.setUserId(userId)
                Logger.info(tag, "set user id to $userId")
            } else {
                result.notImplemented()
            }
        } catch (e:Exception) {
            e.printStackTrace();
            // A branch that throws answers the call with the error, so Dart does not wait for ever.
            result.error("ERROR", e.message, null)
        }

    }

    /**
     * Turning the lock on needs an Activity, and activity!! throws otherwise, which onMethodCall
     * reports as an error. The off path needs none, so onDetachedFromEngine can call it. The lock
     * is acquired with no timeout and is held until it is switched off or the engine detaches.
     */
    private fun setKeepScreenOn(keepScreenOn: Boolean) {
        Log.v(tag, "keepScreen $keepScreenOn")
        if (keepScreenOn) {
            val pm: PowerManager = (activity!!.getSystemService(Context.POWER_SERVICE)) as PowerManager
            @SuppressLint("InvalidWakeLockTag") val wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "$tag: wakelock")
            // A lock already held is released first, so only one is ever held.
            this.wakeLock?.release()
            this.wakeLock = wl
            wl.acquire()
        } else {
            if (this.wakeLock != null) {
                this.wakeLock!!.release()
                this.wakeLock = null
            }
        }
    }

    /**
     * shareType 0 shares the page to a QQ chat. Any other value goes to QZone with a fixed icon
     * URL in imageUrl and req_type 1. Both report to qqShareListener, which only logs.
     */
    private fun shareToQq(url: String?, title: String?, desc: String?, shareType: Int) {
        val tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity)
        if (shareType == 0) {
            val params = Bundle()
            params.putString("title", title)
            params.putString("targetUrl", url)
            params.putString("summary", desc)
            tencent.shareToQQ(activity, params, qqShareListener)
        } else {
            val params = Bundle()
            params.putString("title", title)
            params.putString("targetUrl", url)
            params.putString("summary", desc)
            val imageUrls = ArrayList<String>()
            imageUrls.add("http://open.appvendor.example/ic_launcher.png")
            params.putStringArrayList("imageUrl", imageUrls)
            params.putInt("req_type", 1)
            tencent.shareToQzone(activity, params, qqShareListener)
        }
    }

    /**
     * Sends a webpage message to WeChat in the given scene. Its thumbnail is the share icon scaled
     * to 150 by 150 pixels.
     */
    private fun shareToWechat(activity: Activity, webpageUrl: String?, title: String?, description: String?, scene: Int) {
        val appId = "YOUR_WECHAT_APP_ID"
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, appId, false)
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webpageUrl
        val message = WXMediaMessage(webpage)
        message.title = title
        message.description = description
        val icon = BitmapFactory.decodeResource(
            activity.resources,
            R.drawable.ic_launch_share
        )
        val thumb = Bitmap.createScaledBitmap(icon, 150, 150, true)
        // The full-size decode is recycled once the scaled copy has been made.
        icon.recycle()
        message.thumbData = WxShareUtils.bitmapToBytes(thumb, true)
        val request: SendMessageToWX.Req = SendMessageToWX.Req()
        request.transaction = WxShareUtils.buildTransaction("webpage")
        request.message = message
        request.scene = scene
        wxApi.sendReq(request)
    }
}
