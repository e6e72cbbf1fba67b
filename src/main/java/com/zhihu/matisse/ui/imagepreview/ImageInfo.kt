package com.zhihu.matisse.ui.imagepreview

import java.io.Serializable

/**
 * 图片信息类，含图片标题、描述、路径等信息。
 */
open class ImageInfo(
    var title: String?,
    var path: String?,
    var thumbnail: String?,
    var description: String?
) : Serializable
