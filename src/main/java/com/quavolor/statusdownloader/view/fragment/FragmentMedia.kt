package com.quavolor.statusdownloader.view.fragment

/**
 * Argument bundle key for the fragment's content type.
 */
private const val BK_CONTENT_TYPE = "BK_CONTENT_TYPE"
