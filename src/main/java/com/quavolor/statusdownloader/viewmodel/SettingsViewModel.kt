/*
 * Backs a settings screen with Rx streams. Creating the view loads the setting items through
 * SettingsManager on the io scheduler and publishes them on the main thread. Selecting an item
 * either emits a one-shot event for the view to act on or toggles the setting through
 * SettingsManager. Clearing the cache waits for a separate confirm call, which flags every stored
 * media item through the DAO, deletes the Statuses folder and then emits success. Each
 * subscription is handed to autoDispose from BaseViewModel.
 */
package com.quavolor.statusdownloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quavolor.statusdownloader.database.MediaItemDao
import com.quavolor.statusdownloader.managers.SettingsManager
import com.quavolor.statusdownloader.managers.SettingsManager.SettingItem

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.File

import timber.log.Timber

/**
 * ViewModel that loads the setting items and handles their selection.
 */
class SettingsViewModel(private val mediaItemDao: MediaItemDao,
                        private val settingsManager: SettingsManager,
                        private val appFilesFolder: File?) : BaseViewModel() {

    /**
     * A BehaviorSubject keeps the last list, so a view that subscribes after loading still gets it
     * at once. hide() stops callers from casting the stream back to a subject and emitting into
     * it.
     */
    private val settingItemsLoadsSubject: BehaviorSubject<List<SettingItem>> = BehaviorSubject.create()
    val settingItemsLoads: Observable<List<SettingItem>> = settingItemsLoadsSubject.hide()

    /**
     * This and the other PublishSubjects replay nothing, so an event emitted while no observer is
     * subscribed is lost.
     */
    private val contactSupportStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val contactSupportStarts: Observable<Unit> = contactSupportStartsSubject.hide()

    private val clearCacheDialogConfirmsSubject: PublishSubject<Unit> = PublishSubject.create()
    val clearCacheDialogConfirms: Observable<Unit> = clearCacheDialogConfirmsSubject.hide()

    private val clearCacheSuccessfulSubject: PublishSubject<Unit> = PublishSubject.create()
    val clearCacheSuccessful: Observable<Unit> = clearCacheSuccessfulSubject.hide()

    private val shareAppStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val shareAppStarts: Observable<Unit> = shareAppStartsSubject.hide()

    private val rateAppStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val rateAppStarts = rateAppStartsSubject.hide()

    private val dailyNotificationTogglesSubject: PublishSubject<Unit> = PublishSubject.create()
    val dailyNotificationToggles: Observable<Unit> = dailyNotificationTogglesSubject.hide()

    override fun mainViewCreated() {
        getSettingsItems()
    }

    override fun mainViewDestroyed() {

    }

    override fun mainViewResume() {

    }

    /**
     * Work runs on io and results arrive on main. On error the failure is only logged, so
     * settingItemsLoads emits nothing.
     */
    private fun getSettingsItems() {
        autoDispose(
                settingsManager.getSettingItems()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { settingItems ->
                                    settingItemsLoadsSubject.onNext(settingItems)
                                }, { error -> Timber.e(error) }
                        )
        )
    }



    fun settingItemSelected(settingItem: SettingItem) {
        when(settingItem) {
            SettingItem.ContactSupport ->
                contactSupportStartsSubject.onNext(Unit)

            SettingItem.InviteFriends ->
                shareAppStartsSubject.onNext(Unit)

            SettingItem.RateApplication ->
                rateAppStartsSubject.onNext(Unit)

            // The toggle is subscribed with no callbacks and no scheduler set here.
            SettingItem.AutoPlay ->
                autoDispose(
                        settingsManager.settingItemToggled(settingItem)
                        .subscribe()
                )

            // The view is notified only after the toggle completes. A failed toggle emits no
            // event.
            SettingItem.Notification -> autoDispose(
                    settingsManager.settingItemToggled(settingItem)
                            .doOnComplete {
                                dailyNotificationTogglesSubject.onNext(Unit)
                            }
                            .subscribe()
            )

            // This only asks the view to show a confirmation. Clearing starts in
            // clearCacheConfirmClicked.
            SettingItem.ClearCache ->
                clearCacheDialogConfirmsSubject.onNext(Unit)

            else -> {
                // Reached by any SettingItem value not matched above.
                Timber.e("Couldn't handle the setting item click")
            }
        }
    }

    /**
     * Handles the clear cache dialog confirm.
     */
    fun clearCacheConfirmClicked() {
        // The path is built once before subscribing, as appFilesFolder's absolute path plus
        // "/Statuses".
        val statusFolder = File(appFilesFolder?.absolutePath + "/Statuses")

        // defaultIfEmpty turns an empty result into an empty list, so the chain still reaches the
        // folder deletion. flatMapCompletable starts one updateMediaItem(id, true) per item and
        // completes only when all of them have. For example, 3 items give 3 updates, then the
        // deletion.
        autoDispose(
                mediaItemDao.getMediaItems()
                        .defaultIfEmpty(emptyList())
                        .flatMapObservable { mediaItems ->
                            Observable.fromIterable(mediaItems)
                        }
                        .flatMapCompletable { mediaItem ->
                            mediaItemDao.updateMediaItem(mediaItem.id, true)
                        }
                        .andThen(Completable.fromAction {
                            // Files are deleted off the main thread and only after every media
                            // item update has completed; if any update fails, the folder is kept
                            // and no success is emitted.
                            if (statusFolder.exists() && statusFolder.isDirectory) {
                                statusFolder.deleteRecursively()
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // This is emitted on main after the chain completes, even when no
                            // Statuses folder existed.
                            clearCacheSuccessfulSubject.onNext(Unit)
                        }, { error -> Timber.e(error)})
        )
    }

    /**
     * Builds SettingsViewModel with the dependencies it was given, so the view model can take
     * constructor arguments.
     */
    class Factory(private val mediaItemDao: MediaItemDao,
                  private val settingsManager: SettingsManager,
                  private val appFilesFolder: File?) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts SettingsViewModel or any of its supertypes. Any other class
            // falls through to the IllegalArgumentException.
            if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
                try {
                    return SettingsViewModel(mediaItemDao, settingsManager, appFilesFolder) as T
                } catch (e: Exception) {
                    // Any exception from the constructor is rethrown wrapped in a
                    // RuntimeException.
                    throw RuntimeException(e)
                }
            }

            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }


}
