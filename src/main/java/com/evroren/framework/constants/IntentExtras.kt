/*
 * Holds string keys shared across the framework. The top-level constants are Bundle keys that
 * BackFragmentActivity reads from its intent extras, and EventKeys groups event names.
 */
package com.evroren.framework.constants

object IntentExtras {

    const val EXTRA_FRAGMENT_CLASS_NAME = "fragmentClassName"
    const val EXTRA_IMMERSIVE_MODE = "immersiveMode"
    const val EXTRA_TITLE = "title"
    const val EXTRA_HIDE_TITLE = "hideTitle"


    object EventKeys {
        // 媒体文件扫描相关Event key
        const val EVENT_MEDIA_SCAN = "MEDIA_SCAN"
        /**
         * The value differs from the constant name, and only the value has to match for two
         * parties using this key.
         */
        const val EVENT_USER_INFO = "EVENT_USERINFO"
        const val EVENT_LOGOUT = "EVENT_LOGOUT"
        const val EVENT_SWITCH_TAB = "SWITCH_TAB"
        const val EVENT_MESSAGE_COUNT_CHANGED = "MESSAGE_COUNT_CHANGED"
    }
}
