package com.evroren.framework.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the framework's list adapters, bound to the context and the list they fill.
 */
abstract class BaseLoadMoreAdapter<T>(
    protected val mContext: Context,
    protected val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
