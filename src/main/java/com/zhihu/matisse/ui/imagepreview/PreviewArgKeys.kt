package com.zhihu.matisse.ui.imagepreview

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * File-private, so ImagePreviewFragment repeats these strings as literals; keep them equal.
 */
private const val ARG_PARAM2 = "param2"
