/*
 * Shows a settings section header. The layout is inflated once at construction, and each bind only
 * replaces the title text from the item's string resource; the item's other fields are ignored.
 */
package com.quavolor.statusdownloader.view.custom

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.managers.SettingsManager

class SettingHeaderView(context: Context) : ConstraintLayout(context) {

    init {
        View.inflate(context, R.layout.settings_header_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun bind(settingItem: SettingsManager.SettingItem) {
        val textView = findViewById<AppCompatTextView>(R.id.settingsHeaderViewTextView)
        // titleResource must be a valid string resource id, or getString throws.
        textView.text = context.getString(settingItem.titleResource)
    }
}
