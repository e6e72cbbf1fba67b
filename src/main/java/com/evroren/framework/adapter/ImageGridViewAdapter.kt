/*
 * Fills a grid with thumbnails for MediaIdPathUrl items, reusing row views through a ViewHolder
 * stored in each view's tag. Each row loads its path or URL with Glide. It falls back to a
 * placeholder for missing local files or failed loads, and shows the overlay icon only for type 2.
 */
package com.evroren.framework.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evroren.framework.R
import com.evroren.framework.beans.MediaIdPathUrl
import com.evroren.framework.utils.CommonUtils
import java.io.File

class ImageGridViewAdapter(mContext: Context, val data: List<MediaIdPathUrl> = mutableListOf()) :
    ArrayAdapter<MediaIdPathUrl>(mContext, R.layout.item_gridview_image, data) {

    private val TAG = ImageGridViewAdapter::class.java.simpleName

    class ViewHolder(view: View) {
        var imageView: ImageView = view.findViewById(R.id.iv_image)
        var videoIcon: ImageView = view.findViewById(R.id.iv_ic_video)
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        var tempView = view
        val viewHolder: ViewHolder

        if (tempView == null) {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            tempView = inflater.inflate(R.layout.item_gridview_image, parent, false)
            viewHolder = ViewHolder(tempView)
            tempView.tag = viewHolder
        } else {
            // A recycled view already carries its holder, so findViewById isn't repeated.
            viewHolder = tempView.tag as ViewHolder
        }

        val item = data[position]

        val options = RequestOptions().centerCrop()
        // 本地文件已不存在时显示已删除占位图
        if (!CommonUtils.isUrl(item.pathurl) && !File(item.pathurl!!).exists()) {
            Glide.with(context).load(R.drawable.bg_image_deleted).apply(options)
                .into(viewHolder.imageView)

        } else {
            // thumbnail(0.25f) shows a quarter-size version first, and error covers a URL or file
            // that fails to load.
            Glide.with(context).load(item.pathurl).apply(options).thumbnail(0.25f)
                .error(R.drawable.bg_image_deleted).into(viewHolder.imageView)
        }
        // GONE must be set explicitly because a recycled view may still show the icon from an
        // earlier row; a null type also hides it.
        when (item.type?.toInt()) {
            2 -> {
                viewHolder.videoIcon.visibility = View.VISIBLE
            }
            else -> viewHolder.videoIcon.visibility = View.GONE
        }
        return tempView!!
    }
}
