package com.evroren.quickmake.activity

import android.net.Uri

/**
 * One picture of the image list: the id of the slot it fills and res, the picture itself as a
 * file path or a uri string.
 */
class ImageItem(var id: String, var res: String) {

    // res is a uri when it names a scheme (content://, file://, http://); a plain path has none.
    fun getUriStr(): String? {
        return if (Uri.parse(res).scheme != null) res else null
    }
}
