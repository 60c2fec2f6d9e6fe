/*
 * Copies status files of the current content type from the WhatsApp ".Statuses" folder into the
 * app's own Statuses folder, records each copy through MediaItemDao, and publishes the stored
 * items to the screen as MediaItem objects. startDiscoveringContent chains discovery and loading
 * on one background thread, then rebuilds listOfMediaItems on the main thread and emits through
 * the subjects. selectedItems and multipleSelectionActive are shared by the click handlers, the
 * rebuild, sharing and deletion, so marks survive each reload. Call setContentType before
 * startDiscoveringContent, because discovery and loading read the type when they are built;
 * deletion asks for confirmation through deleteSelectedClicked and only runs in
 * deleteSelectedFromCache.
 */
package com.quavolor.statusdownloader.viewmodel

import android.net.Uri
import android.text.format.DateFormat
import android.webkit.MimeTypeMap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quavolor.statusdownloader.database.MediaItemDao
import com.quavolor.statusdownloader.database.MediaItemEntity
import com.quavolor.statusdownloader.extensions.zipWith
import com.quavolor.statusdownloader.managers.PreviewManager
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.model.MediaItem

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.Date

import timber.log.Timber

class MediaViewModel(
    private val mediaItemDao: MediaItemDao,
    private val whatsAppFolder: File,
    appFilesFolder: File?,
    private val previewManager: PreviewManager
) : BaseViewModel() {

    /**
     * Listed on each read, so files added to the WhatsApp folder later pass the non-empty check in
     * discoverWhatsAppMedia.
     */
    private val whatsAppFiles: List<File> get() = whatsAppFolder.listFiles()?.toList() ?: listOf()
    private val whatsAppStatusFolder = File("${whatsAppFolder.absolutePath}/.Statuses")
    /**
     * Copies land here, and a copy's absolute path is what gets stored as mediaPath, so a status
     * "a.jpg" is matched by the path of appStatusFolder/a.jpg.
     */
    private val appStatusFolder = File("${appFilesFolder?.absolutePath}/Statuses")
    /**
     * Recomputed only in updateUiElementsForMultipleSelection; it decides whether a click opens a
     * preview or toggles a mark.
     */
    private var multipleSelectionActive = false

    /**
     * Behavior subjects replay their latest value to a subscriber that joins later, such as a
     * recreated screen; the publish subjects below reach only current subscribers.
     */
    private val contentDiscoveryFinishesSubject = BehaviorSubject.create<Unit>()
    val contentDiscoveryFinishes: Observable<Unit> = contentDiscoveryFinishesSubject.hide()
    private val mediaListLoadsSubject = BehaviorSubject.create<List<MediaItem>>()
    val mediaListLoads: Observable<List<MediaItem>> = mediaListLoadsSubject.hide()
    private val mediaListLoadFailsSubject = BehaviorSubject.create<ContentType>()
    val mediaListLoadFails: Observable<ContentType> = mediaListLoadFailsSubject.hide()
    private val readPermissionDialogShowsSubject = PublishSubject.create<Unit>()
    val readPermissionDialogShows: Observable<Unit> = readPermissionDialogShowsSubject.hide()
    private val imagePreviewShowsSubject = PublishSubject.create<Pair<ArrayList<MediaItem>, Int>>()
    val imagePreviewShows: Observable<Pair<ArrayList<MediaItem>, Int>> = imagePreviewShowsSubject.hide()
    private val videoPreviewShowsSubject = PublishSubject.create<Pair<ArrayList<MediaItem>, Int>>()
    val videoPreviewShows: Observable<Pair<ArrayList<MediaItem>, Int>> = videoPreviewShowsSubject.hide()
    private val multipleSelectionTogglesSubject = PublishSubject.create<Boolean>()
    val multipleSelectionToggles: Observable<Boolean> = multipleSelectionTogglesSubject.hide()
    private val selectContentMessageShowsSubject = PublishSubject.create<Unit>()
    val selectContentMessageShows: Observable<Unit> = selectContentMessageShowsSubject.hide()
    private val deletionConfirmationShowsSubject = PublishSubject.create<Unit>()
    val deletionConfirmationShows: Observable<Unit> = deletionConfirmationShowsSubject.hide()
    private val deletionFinishesSubject = PublishSubject.create<Unit>()
    val deletionFinishes: Observable<Unit> = deletionFinishesSubject.hide()

    /**
     * Read when discoverWhatsAppMedia and loadMediaFromApp are called, so a change affects only
     * the next discovery run.
     */
    private var localContentType = ContentType.VIDEO
    private val listOfMediaItems: MutableList<MediaItem> = mutableListOf()
    /**
     * Outlives each rebuild of listOfMediaItems and is matched by id, not by instance, to restore
     * marks.
     */
    private val selectedItems: MutableList<MediaItem> = mutableListOf()

    override fun mainViewCreated() {
    }

    override fun mainViewResume() {
        // Each resume rescans, so statuses that appeared while the screen was away are picked up.
        startDiscoveringContent()
    }

    override fun mainViewDestroyed() {
        selectedItems.clear()
    }

    fun setContentType(contentType: ContentType) {
        // Does not rescan by itself; startDiscoveringContent must follow for the new type to show.
        localContentType = contentType
    }

    fun startDiscoveringContent() {
        // Discoveries run one at a time, so two runs never store the same status twice.
        val taskFinishes = discoverWhatsAppMedia()
                .andThen(loadMediaFromApp())
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadedStatuses ->
                    listOfMediaItems.clear()
                    // The list is rebuilt from database rows each time, so any mark lives on only
                    // through selectedItems.
                    loadedStatuses.forEach {
                        val mediaItem = MediaItem(
                                id = it.id,
                                filePath = it.mediaPath,
                                fileName = it.mediaTitle,
                                contentType = it.mediaContentType,
                                fileCreationDate = it.mediaCreateDate,
                                fileLastModified = it.mediaUpdateDate,
                                isMarked = selectedItems.any { item -> item.id == it.id }
                        )
                        listOfMediaItems += mediaItem
                    }
                    // Emitted before the empty check, so listeners learn that discovery ended even
                    // when nothing was found.
                    contentDiscoveryFinishesSubject.onNext(Unit)
                    if (listOfMediaItems.isEmpty()) {
                        // An empty result is reported as a failure for the current type, yet the
                        // line below still emits the empty list.
                        mediaListLoadFailsSubject.onNext(localContentType)
                    }
                    updateUiElementsForMultipleSelection()
                }, { error ->
                    Timber.e(error)
                    // A failure in discovery or loading is reported the same way as an empty
                    // result.
                    mediaListLoadFailsSubject.onNext(localContentType)
                })

        autoDispose(taskFinishes)
    }

    // Copies status files of the current content type that the database does not hold yet into the
    // app folder and stores them in the database
    private fun discoverWhatsAppMedia(): Completable {

        // These folder checks run when the method is called, on the caller's thread; only the
        // returned Completable runs on the scheduler.
        return if (whatsAppFolder.isDirectory &&
                whatsAppFiles.isNotEmpty() &&
                whatsAppStatusFolder.exists() &&
                whatsAppStatusFolder.isDirectory
        ) {
            // Rows flagged false and rows flagged true are both fetched, and a missing result
            // becomes an empty list, so the pair always holds two lists.
            mediaItemDao.getMediaItemsForContent(localContentType, false).defaultIfEmpty(listOf()).toSingle()
                    .zipWith(mediaItemDao.getMediaItemsForContent(localContentType, true).defaultIfEmpty(listOf()).toSingle())
                    .flatMapObservable { (storedItems, deletedItems) ->
                        // A file whose copy path is stored, deleted or not, is neither copied nor
                        // stored again.
                        val storedPaths = (storedItems + deletedItems).map { it.mediaPath }
                        // A folder that cannot be listed yields no files instead of an error.
                        Observable.fromIterable(whatsAppStatusFolder.listFiles()?.toList() ?: listOf())
                                .filter { File(appStatusFolder.absolutePath, it.name).absolutePath !in storedPaths }
                    }
                    .flatMapSingle { currentFile ->
                        val extension: String = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(currentFile).toString())
                        // An extension with no known type maps to "" so the check below needs no
                        // null handling.
                        val mimeType: String = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
                        // Containment, not equality, is used, so any subtype of a full MIME string
                        // such as "image/jpeg" passes if it contains the type's string.
                        return@flatMapSingle if (mimeType.contains(localContentType.mimeType, ignoreCase = true)) {

                            val statusFile = File(appStatusFolder.absolutePath, currentFile.name)
                            // A copy already on disk is left alone; copyTo also creates the
                            // Statuses folder when it is missing.
                            if (currentFile.isFile && !statusFile.exists()) {
                                currentFile.copyTo(statusFile, overwrite = true)
                                // The copy keeps the source timestamp, which is also the value
                                // stored as mediaUpdateDate below.
                                statusFile.setLastModified(currentFile.lastModified())
                            }
                            // Only weekday, month and day are kept in this text, with no year or
                            // time.
                            val mediaCreateDate = DateFormat.format(
                                    "EEE MMM dd", Date(currentFile.lastModified())
                            ).toString()

                            val mediaItemEntity = MediaItemEntity(
                                    mediaTitle = currentFile.nameWithoutExtension,
                                    mediaPath = statusFile.absolutePath,
                                    mediaContentType = localContentType,
                                    mediaCreateDate = mediaCreateDate,
                                    mediaUpdateDate = currentFile.lastModified()
                            )
                            // The row is stored whether or not a copy was made now, so a file
                            // already on disk that has no row gets one.
                            mediaItemDao.insert(mediaItemEntity)

                        } else {
                            // Files of another type still emit one value so each file maps to a
                            // Single; ignoreElements drops all values and completes once every
                            // insert has finished.
                            Single.just(1L)
                        }
                    }.ignoreElements()
        } else {
            // Without a readable status folder, nothing is copied and only rows already stored are
            // loaded.
            Completable.complete()
        }
    }

    private fun loadMediaFromApp(): Single<List<MediaItemEntity>> {
        // An empty result becomes an empty list, which startDiscoveringContent reports as a load
        // failure.
        return mediaItemDao.getMediaItemsForContent(localContentType).defaultIfEmpty(listOf()).toSingle()
    }

    fun mediaItemClicked(mediaItem: MediaItem) {

        if (!multipleSelectionActive) {
            // The preview gets a copy of the list, so a later rebuild does not change the list it
            // holds.
            val list = ArrayList(listOfMediaItems)
            // Matched by id; an item no longer in the list gives index -1.
            val itemIndex = listOfMediaItems.indexOfFirst { it.id == mediaItem.id }
            val dataToSend = Pair(list, itemIndex)

            // Every type other than IMAGE opens the video preview.
            if (mediaItem.contentType == ContentType.IMAGE) {
                imagePreviewShowsSubject.onNext(dataToSend)
            } else {
                videoPreviewShowsSubject.onNext(dataToSend)
            }

        } else {
            handleMultipleSelection(mediaItem)
        }
    }

    fun mediaItemLongClicked(mediaItem: MediaItem) {
        // A long click toggles a mark even outside selection mode, which is how selection mode
        // begins.
        handleMultipleSelection(mediaItem)
    }

    private fun handleMultipleSelection(mediaItem: MediaItem) {
        // first throws if the id is no longer in the list, for example after a rebuild dropped it.
        val item = listOfMediaItems.first { it.id == mediaItem.id }
        // The list's own instance is marked, not the argument, so the emitted list shows the
        // change.
        item.isMarked = !item.isMarked
        if (item.isMarked) {
            selectedItems.add(item)
        } else {
            selectedItems.removeAll { it.id == item.id }
        }
        updateUiElementsForMultipleSelection()
    }

    private fun updateUiElementsForMultipleSelection() {
        // Selection mode ends as soon as the last mark is removed.
        multipleSelectionActive = selectedItems.isNotEmpty()
        mediaListLoadsSubject.onNext(listOfMediaItems)
        multipleSelectionTogglesSubject.onNext(multipleSelectionActive)
    }

    fun deleteSelectedClicked(contentType: ContentType) {
        // Requests for a type other than the current one are ignored.
        if (contentType != localContentType) {
            return
        }
        if (selectedItems.isEmpty()) {
            selectContentMessageShowsSubject.onNext(Unit)
        } else {
            // Nothing is deleted here; the confirmed deletion runs in deleteSelectedFromCache.
            deletionConfirmationShowsSubject.onNext(Unit)
        }
    }

    fun shareSelectedClicked(contentType: ContentType) {
        if (contentType != localContentType) {
            return
        }
        if (selectedItems.isEmpty()) {
            selectContentMessageShowsSubject.onNext(Unit)
        } else {
            val taskFinishes =
                    previewManager.shareBulkMediaItems(selectedItems, localContentType)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete {
                                // Sharing does not remove files, so the rescan started here brings
                                // the same items back unmarked.
                                selectedItems.clear()
                                startDiscoveringContent()
                            }.subscribe({
                                updateUiElementsForMultipleSelection()
                                Timber.i("Share selected completed")
                            }, { error ->
                                Timber.e(error)
                            })

            autoDispose(taskFinishes)
        }
    }

    fun deleteSelectedFromCache() {

        val taskFinishes = scheduleFileDeletion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    selectedItems.clear()
                    startDiscoveringContent()
                }.subscribe({
                    updateUiElementsForMultipleSelection()
                    deletionFinishesSubject.onNext(Unit)
                }, { error ->
                    Timber.e(error)
                })

        autoDispose(taskFinishes)
    }

    private fun scheduleFileDeletion(): Completable {
        return Observable.fromIterable(selectedItems).flatMapCompletable {
            // filePath holds the absolute path of the copy that discovery stored.
            val statusFile = File(it.filePath)
            // A missing or undeletable copy is only logged; the row below is flagged either way.
            if (statusFile.isFile && statusFile.exists() && statusFile.delete()) {
                Timber.i("${statusFile.name} deleted successfully")
            } else {
                Timber.i("${statusFile.name} not deleted")
            }
            // The row is kept with the flag set rather than removed, so discovery finds its path
            // among the stored ones and does not copy that status again.
            mediaItemDao.updateMediaItem(it.id, true)
        }
    }

    fun errorMessageClicked(hasReadPermission: Boolean) {
        if (hasReadPermission) {
            // With permission granted, tapping the error message simply retries discovery.
            startDiscoveringContent()
        } else {
            readPermissionDialogShowsSubject.onNext(Unit)
        }
    }

    /**
     * Builds MediaViewModel with the same four dependencies the constructor takes.
     */
    class Factory(
        private val mediaItemDao: MediaItemDao,
        private val whatsAppFolder: File,
        private val appFilesFolder: File?,
        private val previewManager: PreviewManager
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom is also true for supertypes, so a request for ViewModel itself gets
            // a MediaViewModel too.
            if (modelClass.isAssignableFrom(MediaViewModel::class.java)) {
                try {
                    return MediaViewModel(
                            mediaItemDao,
                            whatsAppFolder,
                            appFilesFolder,
                            previewManager
                    ) as T
                } catch (e: Exception) {
                    // Any constructor failure is rethrown wrapped in a RuntimeException.
                    throw RuntimeException(e)
                }
            }

            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
