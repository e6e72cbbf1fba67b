package com.evroren.framework

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The placeholder a screen shows while it has no content; hosts hide it once content loads.
 */
class EmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
