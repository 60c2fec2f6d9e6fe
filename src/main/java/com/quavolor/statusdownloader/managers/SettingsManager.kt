/*
 * Reads and flips on/off settings stored in TinyDB, keyed by each SettingItem constant's name.
 * getSettingItems copies the stored booleans into the constants' mutable isChecked field. That
 * field is therefore shared by every caller holding those constants. settingItemToggled inverts
 * one stored value, but only when subscribed.
 */
package com.quavolor.statusdownloader.managers

import androidx.annotation.StringRes
import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.extensions.onSafeComplete
import io.reactivex.Completable
import io.reactivex.Single

class SettingsManager(private val tinyDB: TinyDB) {

  /**
   * All setting items with their stored checked state.
   */
  fun getSettingItems(): Single<List<SettingItem>> {
    // The list holds the enum constants themselves, so setting isChecked changes shared state
    // rather than a copy. Header and simple items are read too.
    val allSettingsItems = SettingItem.values().asList()
    allSettingsItems.forEach {
      it.isChecked = tinyDB.getBoolean(it.name)
    }
    return Single.just(allSettingsItems)
  }

  /**
   * Toggle the stored value of the setting.
   */
  fun settingItemToggled(settingItem: SettingItem): Completable {
    return Completable.create {
      // Reads and then writes the inverse; for example, a stored true becomes false.
      tinyDB.putBoolean(settingItem.name, !tinyDB.getBoolean(settingItem.name))
      it.onSafeComplete()
    }.doOnComplete { getSettingItems() }
  }

  /**
   * Check if setting is enabled.
   */
  fun isSettingItemToggled(settingItem: SettingItem): Boolean {
    // Reads storage directly, not the isChecked field.
    return tinyDB.getBoolean(settingItem.name)
  }

  /**
   * The possible item types in settings.
   */
  enum class Type {
    HeaderItem,
    SimpleItem,
    CheckableItem
  }

  /**
   * The possible options in settings item.
   */
  enum class SettingItem(@StringRes val titleResource: Int,
                         val type: Type,
                         var isChecked: Boolean = false) {
    /**
     * The stored key is the constant name, e.g. "AutoPlay", so renaming a constant detaches it
     * from its saved value.
     */
    HeaderGeneral(R.string.settings_header_general, Type.HeaderItem),
    ContactSupport(R.string.settings_contact_support, Type.SimpleItem),
    AutoPlay(R.string.settings_video_autoplay, Type.CheckableItem),
    Notification(R.string.settings_daily_notification, Type.CheckableItem),
    ClearCache(R.string.settings_clear_cache, Type.SimpleItem),
    HeaderShare(R.string.settings_header_spread_word, Type.HeaderItem),
    InviteFriends(R.string.settings_invite_friends, Type.SimpleItem),
    RateApplication(R.string.settings_rate_application, Type.SimpleItem)
  }
}
