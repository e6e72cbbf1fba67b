/*
 * Builds grid cells for ShareMenuItem entries from a caller-chosen layout, showing each item's
 * title and icon. Views are reused through a ViewHolder kept in the tag, and the optional text
 * colour is set once per inflated cell.
 */
package com.evroren.framework.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evroren.framework.R
import com.evroren.framework.beans.ShareMenuItem

class ShareMenuIconGVAdapter(
    mContext: Context,
    private val layoutId: Int,
    private val data: List<ShareMenuItem>,
    val textColor: Int = 0
) :
    ArrayAdapter<ShareMenuItem>(mContext, layoutId, data) {

    private val mContext: Context

    class ViewHolder {
        var tagView: TextView? = null
        var iconView: ImageView? = null
        var titleView: TextView? = null
        var secondaryView: TextView? = null
        var extraView: TextView? = null
        var layout: RelativeLayout? = null
    }

    init {
        this.mContext = mContext
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var view = convertView
        val viewHolder: ViewHolder

        if (view == null) {
            // Casts the adapter's context to Activity, so the adapter must be built with an
            // Activity or this throws ClassCastException.
            val inflater = (context as Activity).layoutInflater
            view = inflater.inflate(layoutId, parent, false)
            viewHolder = ViewHolder()
            viewHolder.tagView = view.findViewById(R.id.tv_tag)
            viewHolder.iconView = view.findViewById(R.id.iv_icon)
            viewHolder.titleView = view.findViewById(R.id.tv_function_title)
            // The colour is applied only at inflation because recycled rows keep it. The default 0
            // leaves the layout's own colour.
            if (textColor != 0) {
                viewHolder.titleView?.setTextColor(textColor)
            }
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        val item = data[position]
        // Destructuring takes the second component as the title and the third as the icon
        // resource; the rest are ignored.
        val (_, title, icon, _, _) = item
        // The layout must contain tv_function_title and iv_icon, or the non-null assertions throw.
        viewHolder.titleView!!.setText(title)
        viewHolder.iconView!!.setImageResource(icon)
        return view!!
    }


}
