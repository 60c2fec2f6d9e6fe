/*
 * Drives the main screen's startup and menu signals. On view creation it seeds default settings in
 * TinyDB the first time, asks for a permission check, and picks a sponsored link from remote
 * config. Every outgoing event is a hidden subject. The BehaviorSubjects replay their latest value
 * to a new subscriber, while the PublishSubjects for selection toggles and menu clicks reach only
 * current subscribers. The chosen link is kept in currentSponsoredLink and attached to every menu
 * click.
 */
package com.quavolor.statusdownloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavolor.statusdownloader.database.RemoteKeys
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.managers.SettingsManager
import com.quavolor.statusdownloader.model.SponsoredLinks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import kotlin.random.Random

class MainViewModel(
    private val tinyDB: TinyDB,
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : BaseViewModel() {

    /**
     * Runs doInitialise on every call. The first-launch flag stops the defaults being rewritten,
     * but the permission check and link discovery repeat.
     */
    override fun mainViewCreated() {
        doInitialise()
    }

    override fun mainViewDestroyed() {}
    override fun mainViewResume() {}

    private val dailyNotificationSetsSubject: BehaviorSubject<Unit> = BehaviorSubject.create()
    val dailyNotificationSets = dailyNotificationSetsSubject.hide()

    private val dailyNotificationCancelsSubject: BehaviorSubject<Unit> = BehaviorSubject.create()
    val dailyNotificationCancels = dailyNotificationCancelsSubject.hide()

    private val permissionCheckInvokesSubject: BehaviorSubject<Unit> = BehaviorSubject.create()
    val permissionCheckInvokes = permissionCheckInvokesSubject.hide()

    private val diskPermissionGrantsSubject: BehaviorSubject<Unit> = BehaviorSubject.create()
    val diskPermissionGrants = diskPermissionGrantsSubject.hide()

    private val giftMenuItemTogglesSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val giftMenuItemToggles = giftMenuItemTogglesSubject.hide()

    /**
     * No replay, so an observer that subscribes late misses earlier toggles and clicks.
     */
    private val multipleSelectionTogglesSubject: PublishSubject<Boolean> = PublishSubject.create()
    val multipleSelectionToggles = multipleSelectionTogglesSubject.hide()

    private val menuItemClicksSubject: PublishSubject<Pair<Int, String>> = PublishSubject.create()
    val menuItemClicks = menuItemClicksSubject.hide()

    /**
     * TinyDB key that records that the default settings have been written.
     */
    private val firstLaunchDone = "firstLaunchDone"
    /**
     * Clicks made before discovery, or after a failed discovery, carry this initial value.
     */
    private var currentSponsoredLink = ""

    fun menuItemClicked(menuItemId: Int) {
        // Pairs the menu id with whichever link discovery last chose.
        menuItemClicksSubject.onNext(Pair(menuItemId, currentSponsoredLink))
    }

    fun diskPermissionGranted() {
        diskPermissionGrantsSubject.onNext(Unit)
    }

    fun multipleSelectionToggled(isActive: Boolean) {
        multipleSelectionTogglesSubject.onNext(isActive)
    }

    fun dailyNotificationToggles() {
        val notificationKey = SettingsManager.SettingItem.Notification.name
        // Exactly one of the two subjects fires per call, chosen by the stored notification
        // setting.
        if (tinyDB.getBoolean(notificationKey)) {
            dailyNotificationSetsSubject.onNext(Unit)
        } else {
            dailyNotificationCancelsSubject.onNext(Unit)
        }
    }

    private fun doInitialise() {
        val autoPlayKey = SettingsManager.SettingItem.AutoPlay.name
        val notificationKey = SettingsManager.SettingItem.Notification.name

        // Writing the flag in the same block means later launches leave the user's choices alone.
        if (!tinyDB.getBoolean(firstLaunchDone)) {
            tinyDB.apply {
                putBoolean(autoPlayKey, true)
                putBoolean(notificationKey, true)
                putBoolean(firstLaunchDone, true)
            }
            // Notifications default to on, so the daily notification is scheduled here once.
            dailyNotificationSetsSubject.onNext(Unit)
        }
        // Emitted on every initialisation, not only on the first launch.
        permissionCheckInvokesSubject.onNext(Unit)
        discoverSponsoredLinks()
    }

    private fun discoverSponsoredLinks() {
        try {
            // An empty or malformed config value makes parsing fail or give null. That lands in
            // the catch, leaving the link unchanged and the gift toggle unemitted.
            val linksJson = firebaseRemoteConfig.getString(RemoteKeys.SponsoredLinks.key).trim()
            val listOfLinks = Gson().fromJson(linksJson, SponsoredLinks::class.java).sponsoredLinks
            if (listOfLinks.isNotEmpty()) {
                // nextInt(size) gives an index from 0 to size − 1, e.g. size 3 picks 0, 1 or 2.
                val link = listOfLinks[Random.nextInt(listOfLinks.size)]
                currentSponsoredLink = link.link
                // The gift item is enabled only when the chosen link is non-empty. An empty list
                // emits nothing.
                giftMenuItemTogglesSubject.onNext(link.link.isNotEmpty())
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    class Factory(
        private val tinyDB: TinyDB,
        private val firebaseRemoteConfig: FirebaseRemoteConfig
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Builds a MainViewModel for this class or any of its supertypes. Any other class is
            // rejected.
            if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
                return try {
                    MainViewModel(tinyDB, firebaseRemoteConfig) as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
