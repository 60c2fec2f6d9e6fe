/*
 * Renders one settings row with a title and a checkbox that is shown only for checkable items.
 * Tapping either the checkbox or the row emits the bound setting on settingItemSelects. The view
 * never changes the setting itself; acting on the tap and rebinding with the new state is left to
 * the subscriber.
 */
package com.quavolor.statusdownloader.view.custom

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.StatusDownloaderApplication
import com.quavolor.statusdownloader.extensions.throttleClicks
import com.quavolor.statusdownloader.managers.SettingsManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class SettingItemView(context: Context) : ConstraintLayout(context) {

    @Inject
    lateinit var settingsManager: SettingsManager

    private val settingItemSelectsSubject = PublishSubject.create<SettingsManager.SettingItem>()
    val settingItemSelects: Observable<SettingsManager.SettingItem> =
        settingItemSelectsSubject.hide()

    private val bindDisposables = CompositeDisposable()

    init {
        // Injection runs before inflation, so the injected field is set once construction
        // finishes.
        StatusDownloaderApplication.appComponent.inject(this)
        View.inflate(context, R.layout.settings_item_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun bind(settingItem: SettingsManager.SettingItem) {
        val checkBox = findViewById<AppCompatCheckBox>(R.id.settingsItemViewCheckBox)
        // The checked state is applied even to non-checkable rows. Their box is INVISIBLE rather
        // than GONE, so it still takes up its space in the layout.
        checkBox.isChecked = settingItem.isChecked
        if (settingItem.type == SettingsManager.Type.CheckableItem) {
            checkBox.visibility = VISIBLE
        } else {
            checkBox.visibility = INVISIBLE
        }

        val textView = findViewById<AppCompatTextView>(R.id.settingsItemViewTextView)
        textView.text = context.getString(settingItem.titleResource)

        // The checkbox also toggles itself on tap. The displayed state then depends on the next
        // bind carrying the updated isChecked. The previous bind's subscriptions end first.
        bindDisposables.clear()
        // A tap on the checkbox is handled by the checkbox itself, so it emits once through this
        // subscription and not also through the row's.
        bindDisposables.add(checkBox.throttleClicks().subscribe {
            settingItemSelectsSubject.onNext(settingItem)
        })

        // Row taps and checkbox taps feed the same subject. A subscriber gets the same item either
        // way and cannot tell which was tapped.
        bindDisposables.add(throttleClicks().subscribe {
            settingItemSelectsSubject.onNext(settingItem)
        })
    }
}
