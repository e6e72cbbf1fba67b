/*
 * Registers the app ID with the open SDK's API object whenever the broadcast it is registered for
 * arrives, building a fresh API object for each broadcast.
 */
package com.evroren.quickmake.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evroren.framework.utils.Logger

/**
 * APP 运行期间，WxRegisterReceiver 响应广播行为，进行微信注册初始化。
 */
class WxRegisterReceiver : BroadcastReceiver() {
    val tag = WxRegisterReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        Logger.log(tag, "onReceive")
        val api = WXAPIFactory.createWXAPI(context, null)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }
}
