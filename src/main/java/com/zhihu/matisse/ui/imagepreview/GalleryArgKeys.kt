package com.zhihu.matisse.ui.imagepreview

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Top-level private constants are file-scoped, so these do not clash with PreviewArgKeys.
 */
private const val ARG_PARAM2 = "param2"
