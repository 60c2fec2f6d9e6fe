/*
 * Shows or hides a view; hiding keeps its layout space.
 */
package com.quavolor.statusdownloader.extensions

import android.view.View

fun View.setVisible(visible: Boolean) {
    if (visible) {
        this.visibility = View.VISIBLE
    } else {
        this.visibility = View.INVISIBLE
    }
}
