/*
 * Feeds a RecyclerView from a list of image items, showing each as a rounded thumbnail with a
 * 1-based index, and lets the user reorder the list by dragging. A long press passes the row's
 * holder to the DragStartListener. The ItemTouchListener callbacks then swap items while dragging
 * and rebind every row once the gesture goes idle. A tap opens a two-entry popup menu, and the
 * choice is sent to the optional Handler as a Message whose what is 0 or 1 and whose arg1 is the
 * tapped position.
 */
package com.evroren.quickmake.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evroren.framework.utils.DisplayUtils
import com.evroren.framework.utils.Logger
import com.evroren.quickmake.R
import com.evroren.quickmake.activity.ImageItem
import com.evroren.quickmake.adapter.drag.DragStartListener
import com.evroren.quickmake.adapter.drag.ItemTouchListener
import com.evroren.quickmake.widget.ListPopupMenu

import java.io.File
import java.util.Collections

class ImageListAdapter(
    val activity: Activity,
    val items: List<ImageItem>,
    val dragListener: DragStartListener,
    val handler: Handler?
) : RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>(), ItemTouchListener {
    /**
     * Used as the log tag for every Logger call in this adapter and its nested listeners.
     */
    val tag: String = ImageListAdapter::class.java.simpleName


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {

        val inflater = LayoutInflater.from(activity)
        val listItem = inflater.inflate(R.layout.item_image, parent, false)
        return ImageViewHolder(listItem)
    }

    private fun sizeOf(images: List<ImageItem>?): Int {
        return images?.size ?: 0
    }

    override fun getItemCount(): Int {
        return sizeOf(items)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Positions are 0-based but the label is 1-based, so the first row shows "1".
        holder.indexText.text = (position + 1).toString()
        val image = items[position]
        // Thumbnails are center-cropped, then given corners of radius 10 pixels, at a 200x200
        // target size.
        val options = RequestOptions()
            .transform(
                CenterCrop(),
                RoundedCorners(10)
            ).override(200)

        // A URI string takes priority; otherwise image.res is loaded as a file path.
        val uriStr = image.getUriStr()
        if (uriStr != null) {
            Glide.with(activity).load(Uri.parse(uriStr)).apply(options).into(holder.imageView)
        } else {
            Glide.with(activity).load(File(image.res)).apply(options).into(holder.imageView)
        }
        // The listener keeps the position from bind time, so it only stays correct because rows
        // are rebound after a drag ends.
        holder.imageView.setOnClickListener(ImageClickListener(this, position))
        holder.imageView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                // Returning true consumes the long press, so it does not also fire a click.
                dragListener.startDrag(holder)
                    return true
            }
        })
    }



    private class ImageClickListener(private val adapter: ImageListAdapter, private val position: Int) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val menuItems = listOf("裁剪", "替换")
            ListPopupMenu(
                adapter.activity,
                adapter.activity.window,
                view,
                menuItems,
                DisplayUtils.dp2px(adapter.activity, 60f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                MenuItemListener(this)
            ).show()
        }

        private class MenuItemListener(val clickListener: ImageClickListener) :
            AdapterView.OnItemClickListener {
            /**
             * Here position is the menu row, not the image; the image position comes from
             * clickListener.position.
             */
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                if (position == 0) {
                    Logger.log(
                        clickListener.adapter.tag, "send crop message - position("
                                + clickListener.position + ")"
                    )
                    // A message is only delivered when the adapter has a Handler; with a null
                    // handler the choice is dropped.
                    val message = Message.obtain()
                    message.what = 0
                    message.arg1 = clickListener.position
                    clickListener.adapter.handler?.sendMessage(message)
                } else if (position == 1) {
                    Logger.log(clickListener.adapter.tag, "send pick message")
                    val message = Message.obtain()
                    message.what = 1
                    message.arg1 = clickListener.position
                    clickListener.adapter.handler?.sendMessage(message)
                }
            }
        }

    }

    /**
     * Looks up the thumbnail and index views once per inflated row, so binding does not search the
     * layout again.
     */
    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.image)
        var indexText: TextView = itemView.findViewById(R.id.tv_index)

    }

    override fun onActionStateChanged(state: Int) {
        Logger.log(tag, "onSelectedChanged")
        if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
            // Rebinding every row refreshes the index labels and the positions captured by click
            // listeners after items were swapped.
            notifyDataSetChanged()
        }
    }

    override fun onItemSwiped(position: Int) {
        // Swipes only log, and the list is left unchanged.
        Logger.log(tag, "onItemDismiss")

    }



    // Items swap places, but each position keeps its original id
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        Logger.log(tag, "onItemMove")
        // Ids are read before the swap. With A (id 1) at 0 and B (id 2) at 1, swapping 0 and 1
        // leaves B with id 1 and A with id 2.
        val idList = items.map { it.id }

        Collections.swap(items, fromPosition, toPosition)
        for (i in items.indices) {
            items[i].id = idList[i]
        }
        notifyItemMoved(fromPosition, toPosition)
    }
}
