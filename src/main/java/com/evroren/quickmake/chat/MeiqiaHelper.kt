package com.evroren.quickmake.chat

import android.content.Context
import com.meiqia.meiqiasdk.util.l_2

object MeiqiaHelper {
/**
 * 构建美洽客服会话配置，可传入用户信息便于识别。
 *
 * @param context android context
 * @param title  会话页面标题，可选
 * @param name   用户姓名，可选
 * @param tel    用户电话，可选
 */
fun openChat(
    context: Context,
    title: String? = null,
    name: String? = null,
    tel: String? = null
): l_2 {
    val intentBuilder = l_2(context)
    intentBuilder.f(title)

    // 用户信息可选，未传入的项不放入
    val custom = HashMap<String, String>()
    // Only non-null fields are added; with neither name nor tel, an empty map is still passed.
    name?.let { custom["name"] = it }
    tel?.let { custom["tel"] = it }
    intentBuilder.e(custom)
        .k("YOUR_MEIQIA_KEY")
        .i(com.meiqia.core.c_2.REDIRECT_GROUP)
    return intentBuilder
}
}
