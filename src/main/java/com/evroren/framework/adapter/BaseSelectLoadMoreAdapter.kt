/*
 * Extends the load-more list adapter with item selection in one of three modes: none, single or
 * multiple. The mode decides how isSelected answers and how a row click is handled.
 * SelectItemClickListener updates either the single selected item or the selected list and redraws
 * the affected rows. In multiple mode it also posts the new count to the optional handler, as a
 * message with what 0 and the count in arg1.
 */
package com.evroren.framework.adapter

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 可以支持多选适配器
 *
 */
abstract class BaseSelectLoadMoreAdapter<T>(
    mContext: Context,
    recyclerView: RecyclerView,
    mode: Int,
    val handler: Handler? = null
) :
    BaseLoadMoreAdapter<T>(mContext, recyclerView) {

    companion object {
        protected val TAG = BaseSelectLoadMoreAdapter::class.java.simpleName
        const val SELECT_TYPE_KEY = "select_type"
        const val MODE_NONE = 0
        const val MODE_SINGLE = 1     // 单选模式
        const val MODE_MULTIPLE = 2   // 多选模式
    }

    // 选择模式
    private var selectMode = 0

    // 单选模式下选中的项目
    private var selectedItem: T? = null

    // 多选模式下选中的项目
    private var selectedItems: MutableList<T> = mutableListOf()

    /**
     * Runs after the selection fields are initialised, so selectedItems already exists when
     * MODE_NONE clears it.
     */
    init {
        this.setSelectMode(mode)
    }

    /**
     * 获取select模式
     */
    fun getSelectMode(): Int {
        return this.selectMode
    }

    /**
     * 是否被选中
     */
    fun isSelected(item: T): Boolean {
        // Mode values other than the three constants fall through to false.
        when (this.selectMode) {
            MODE_NONE -> {
                return false
            }
            MODE_SINGLE -> {
                return item == this.selectedItem
            }
            MODE_MULTIPLE -> {
                return this.selectedItems.contains(item)
            }
        }
        return false
    }

    /**
     * 设置模式
     */
    fun setSelectMode(mode: Int) {
        this.selectMode = mode
        when (this.selectMode) {
            MODE_NONE -> {
                this.selectedItems.clear()
                // arg1 is always 0 here because the list was just cleared, so a listener sees an
                // empty selection.
                val message = Message.obtain()
                message.what = 0
                message.arg1 = this.selectedItems.size
                handler?.sendMessage(message)
            }
            MODE_SINGLE -> {
            }
            MODE_MULTIPLE -> {
            }
        }
    }

    /**
     * 设置单选模式下，当前选择的项目
     */
    fun setSelectedItem(item: T?) {
        this.selectedItem = item
    }

    /**
     * 获取单选模式下，当前选择的项目
     */
    fun getSelectedItem(): T? {
        return this.selectedItem
    }

    /**
     * 设置多选模式下，当前选择的项目
     */
    fun setSelectedItems(items: MutableList<T>) {
        // Keeps the caller's list itself, so later clicks add to and remove from that same list.
        this.selectedItems = items
    }

    /**
     * 获取多选模式下，当前选择的项目
     */
    fun getSelectedItems(): MutableList<T> {
        return this.selectedItems
    }


    /**
     * Captures the item and its position at bind time; it is inner so it can read the adapter's
     * selection and call its notify methods.
     */
    inner class SelectItemClickListener(val item: T, val position: Int) :
        View.OnClickListener {

        override fun onClick(view: View?) {
            when (getSelectMode()) {
                MODE_NONE -> {
                    return
                }
                MODE_SINGLE -> {
                    // Clicking the item that is already selected does nothing, so a click never
                    // clears a single selection. Every row is redrawn because the previous
                    // selection's position isn't stored.
                    if (item != getSelectedItem()) {
                        setSelectedItem(item)
                        notifyDataSetChanged()
                    }
                }
                MODE_MULTIPLE -> {
                    // Toggles membership: with two items selected, clicking a third adds it and
                    // the message carries 3, while clicking a selected one removes it and carries
                    // 1.
                    if (getSelectedItems().contains(item)) {
                        getSelectedItems().remove(item)
                        notifyItemChanged(position)
                    } else {
                        getSelectedItems().add(item)
                        notifyItemChanged(position)
                    }
                    run {
                        val message = Message.obtain()
                        message.what = 0
                        message.arg1 = getSelectedItems().size
                        handler?.sendMessage(message)
                    }
                }
            }
        }
    }

}
