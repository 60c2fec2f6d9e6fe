/*
 * Holds the media items shown in a pager and the selected position, and runs preview actions on
 * the selected item through PreviewManager. setMediaItems seeds the list and position and
 * publishes the list. viewPagerChanges keeps the position current and publishes a page number that
 * counts from 1. setAs, save, repost and share each go through handleOptionClick, which runs the
 * manager's work on the io scheduler and handles the result on the main thread.
 */
package com.quavolor.statusdownloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavolor.statusdownloader.managers.PreviewManager
import com.quavolor.statusdownloader.model.MediaItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class ImageViewModel(
    private val previewManager: PreviewManager
) : BaseViewModel() {

    override fun mainViewCreated() {}
    override fun mainViewDestroyed() {}
    override fun mainViewResume() {}

    /**
     * BehaviorSubject replays the latest list, so a view that subscribes after setMediaItems still
     * receives it.
     */
    private val mediaItemsLoadsSubject: BehaviorSubject<List<MediaItem>> = BehaviorSubject.create()
    val mediaItemsLoads = mediaItemsLoadsSubject.hide()

    /**
     * Carries page numbers that count from 1, not pager indexes.
     */
    private val mediaItemsChangesSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    val mediaItemsChanges = mediaItemsChangesSubject.hide()

    private val mediaItemsSavesSubject: BehaviorSubject<Unit> = BehaviorSubject.create()
    val mediaItemsSaves = mediaItemsSavesSubject.hide()

    /**
     * The item that actions apply to is read from these two fields together.
     */
    private var currentMediaItems: List<MediaItem> = emptyList()
    private var currentPosition: Int = 0

    fun setMediaItems(mediaItems: ArrayList<MediaItem>?, selectedPosition: Int = 0) {
        // A null list becomes empty, and the list is copied, so later changes to the caller's
        // ArrayList do not reach this model.
        this.currentMediaItems = mediaItems?.toList() ?: emptyList()
        this.currentPosition = selectedPosition
        mediaItemsLoadsSubject.onNext(currentMediaItems)
    }

    fun viewPagerChanges(selectedPosition: Int) {
        currentPosition = selectedPosition
        // Converts the pager index to a page number counting from 1, e.g. index 0 emits 1 and
        // index 4 emits 5.
        mediaItemsChangesSubject.onNext(selectedPosition + 1)
    }

    fun setAs() {
        handleOptionClick(PreviewManager.PreviewAction.SetAs)
    }

    fun save() {
        handleOptionClick(PreviewManager.PreviewAction.Save)
    }

    fun repost() {
        handleOptionClick(PreviewManager.PreviewAction.Repost)
    }

    fun share() {
        handleOptionClick(PreviewManager.PreviewAction.Share)
    }

    /**
     * Expects currentPosition to be a valid index into currentMediaItems. An empty list or an
     * out-of-range position throws here, before any subscription is made.
     */
    private fun handleOptionClick(previewAction: PreviewManager.PreviewAction) {
        val disposable = previewManager.handleOptionClick(previewAction, currentMediaItems[currentPosition])
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only a successful Save notifies observers. Other actions are only logged, and
                // every failure goes to Timber.e.
                if (previewAction == PreviewManager.PreviewAction.Save) {
                    mediaItemsSavesSubject.onNext(Unit)
                } else {
                    Timber.i("Action Completed")
                }
            }, {
                Timber.e(it)
            })
        // The subscription is handed to BaseViewModel's autoDispose.
        autoDispose(disposable)
    }

    class Factory(
        private val previewManager: PreviewManager
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Builds an ImageViewModel for this class or any of its supertypes. Any other class is
            // rejected.
            if (modelClass.isAssignableFrom(ImageViewModel::class.java)) {
                return try {
                    ImageViewModel(previewManager) as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
