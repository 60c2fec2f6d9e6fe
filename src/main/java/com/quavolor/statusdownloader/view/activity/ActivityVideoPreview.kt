package com.quavolor.statusdownloader.view.activity

/**
 * Same keys as the image preview, whose constants are file-private.
 */
private const val BK_LIST_MEDIA_ITEM = "BK_LIST_MEDIA_ITEM"
private const val BK_SELECTED_ITEM = "BK_SELECTED_ITEM"
