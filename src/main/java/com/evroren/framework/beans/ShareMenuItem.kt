package com.evroren.framework.beans

/**
 * One share target in a menu: title and icon are shown; packageName and activityName pick the
 * target app, as ShareUtils' query functions give them.
 */
data class ShareMenuItem(
    val tag: String?,
    val title: String,
    val icon: Int,
    val packageName: String?,
    val activityName: String?
)
