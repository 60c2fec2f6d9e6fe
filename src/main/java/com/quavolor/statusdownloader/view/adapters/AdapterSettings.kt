/*
 * Turns a flat list of settings entries into a RecyclerView with two row kinds: entries typed
 * HeaderItem become header rows, and all others become selectable item rows. Setting
 * listOfSettingItems rebuilds the private adapterItems list, which then drives item count, view
 * type and binding by position. Each view type is a ViewType ordinal, which onCreateViewHolder
 * maps back to a SettingHeaderView or SettingItemView. Selections from item views are forwarded
 * into settingItemSelects.
 */
package com.quavolor.statusdownloader.view.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolor.statusdownloader.managers.SettingsManager
import com.quavolor.statusdownloader.view.custom.SettingHeaderView
import com.quavolor.statusdownloader.view.custom.SettingItemView

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AdapterSettings(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val settingItemSelectsSubject = PublishSubject.create<SettingsManager.SettingItem>()
    val settingItemSelects: Observable<SettingsManager.SettingItem> = settingItemSelectsSubject.hide()

    /**
     * Each wrapper stores its ViewType ordinal, which getItemViewType returns for that position.
     */
    private sealed class AdapterItem(val type: Int) {
        data class SettingHeader(val settingItem: SettingsManager.SettingItem): AdapterItem(ViewType.Header.ordinal)
        data class SettingItem(val settingItem: SettingsManager.SettingItem): AdapterItem(ViewType.Item.ordinal)
    }

    /**
     * Ordinals double as view type ints: Header is 0 and Item is 1, read back in
     * onCreateViewHolder through values()[viewType].
     */
    private enum class ViewType {
        Header, Item
    }

    private sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        data class SettingHeaderVH(val view: SettingHeaderView): ViewHolder(view)
        data class SettingItemVH(val view: SettingItemView) : ViewHolder(view)
    }

    private val adapterItems = mutableListOf<AdapterItem>()

    var listOfSettingItems: List<SettingsManager.SettingItem> = emptyList()
        set(value) {
            field = value
            updateAdapterItems()
        }

    private fun updateAdapterItems() {
        adapterItems.clear()

        // For example, a HeaderItem entry followed by two other entries gives SettingHeader,
        // SettingItem, SettingItem, so the view types are 0, 1, 1.
        listOfSettingItems.forEach {
            when (it.type) {
                SettingsManager.Type.HeaderItem -> AdapterItem.SettingHeader(it)
                else -> AdapterItem.SettingItem(it)
            }.also(adapterItems::add)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = ViewType.values()[viewType]
        return when (type) {
            ViewType.Header -> ViewHolder.SettingHeaderVH(SettingHeaderView(context))
            ViewType.Item -> ViewHolder.SettingItemVH(SettingItemView(context).apply {
                // Only item rows are wired to the selection stream; header rows emit nothing.
                settingItemSelects.subscribe(settingItemSelectsSubject::onNext)
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = adapterItems[position]
        when (item) {
            is AdapterItem.SettingHeader -> (holder.itemView as SettingHeaderView).bind(item.settingItem)
            is AdapterItem.SettingItem -> (holder.itemView as SettingItemView).bind(item.settingItem)
        }
    }

    override fun getItemViewType(position: Int): Int = adapterItems[position].type

    override fun getItemCount(): Int = adapterItems.size
}
