/*
 * Drives a video preview screen that holds a list of media items and a current index. The view
 * reacts to the exposed observables rather than being called back directly. The view first passes
 * the list through setMediaItems. It then reports button clicks, touches and player callbacks, and
 * each of these updates the play state and republishes the previous, play/pause and next control
 * states through toggleControlsState. While a video is playing, a three-second timer hides the
 * player controls again, and pausing or stopping cancels that timer. Save, repost and share send
 * the current item to PreviewManager on the io scheduler and handle the result on the main thread.
 */
package com.quavolor.statusdownloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavolor.statusdownloader.extensions.safeDispose
import com.quavolor.statusdownloader.managers.PreviewManager
import com.quavolor.statusdownloader.managers.SettingsManager
import com.quavolor.statusdownloader.model.MediaItem
import com.quavolor.statusdownloader.model.PlayerControlState
import com.quavolor.statusdownloader.model.PlayerState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber

class VideoViewModel(
    private val settingsManager: SettingsManager,
    private val previewManager: PreviewManager
) : BaseViewModel() {

    /**
     * Behavior subjects replay their latest value to a view that subscribes again, such as after a
     * configuration change; play, pause and visibility events use Publish subjects and are not
     * replayed.
     */
    private val mediaVideoLoadsSubject = BehaviorSubject.create<MediaItem>()
    /**
     * hide() hands out a read-only Observable, so views cannot push values into the subject.
     */
    val mediaVideoLoads: Observable<MediaItem> = mediaVideoLoadsSubject.hide()

    private val mediaVideoPlaysSubject = PublishSubject.create<Unit>()
    val mediaVideoPlays: Observable<Unit> = mediaVideoPlaysSubject.hide()

    private val mediaVideoPauseSubject = PublishSubject.create<Unit>()
    val mediaVideoPause: Observable<Unit> = mediaVideoPauseSubject.hide()

    /**
     * Emits a pair of one-based position and total count, so index 2 of 5 items gives (3, 5).
     */
    private val mediaCounterChangesSubject = BehaviorSubject.create<Pair<Int, Int>>()
    val mediaCounterChanges: Observable<Pair<Int, Int>> = mediaCounterChangesSubject.hide()

    private val playerControlsVisibilityChangesSubject = PublishSubject.create<Boolean>()
    val playerControlsVisibilityChanges: Observable<Boolean> =
        playerControlsVisibilityChangesSubject.hide()

    private val previousTrackControlChangesSubject =
        BehaviorSubject.create<PlayerControlState>()
    val previousTrackControlChanges: Observable<PlayerControlState> =
        previousTrackControlChangesSubject.hide()

    private val currentTrackControlChangesSubject =
        BehaviorSubject.create<PlayerControlState>()
    val currentTrackControlChanges: Observable<PlayerControlState> =
        currentTrackControlChangesSubject.hide()

    private val nextTrackControlChangesSubject =
        BehaviorSubject.create<PlayerControlState>()
    val nextTrackControlChanges: Observable<PlayerControlState> =
        nextTrackControlChangesSubject.hide()

    private val mediaItemsSavesSubject = BehaviorSubject.create<Unit>()
    val mediaItemsSaves: Observable<Unit> = mediaItemsSavesSubject.hide()

    /**
     * Tracks playback only from clicks and player callbacks; it is never read back from the player
     * itself.
     */
    private var videoPlayerState: PlayerState = PlayerState.Stopped

    /**
     * toList() makes a new list, so later changes to the caller's ArrayList do not reach this one.
     */
    private var currentMediaItems: List<MediaItem> = emptyList()
    /**
     * Every load and action indexes currentMediaItems with this value directly, so it must stay
     * between 0 and size - 1.
     */
    private var currentPosition = 0

    /**
     * Kept so that a new timer, a pause or a stop can cancel the pending hide-controls timer.
     */
    private var playerControlsVisibilityCounterDisposable: Disposable? = null

    override fun mainViewCreated() {
    }

    override fun mainViewDestroyed() {
    }

    override fun mainViewResume() {
    }

    /**
     * A null list becomes empty, and selectedPosition must be a valid index because loadVideoTrack
     * reads that item at once.
     */
    fun setMediaItems(
        mediaItems: ArrayList<MediaItem>?,
        selectedPosition: Int = 0
    ) {
        currentMediaItems = mediaItems?.toList() ?: emptyList()

        currentPosition = selectedPosition

        loadVideoTrack()
    }

    fun previousTrackControlClicked() {
        // Only valid while currentPosition is above 0; toggleControlsState disables the previous
        // control at index 0.
        currentPosition--
        loadVideoTrack()
    }

    fun currentTrackControlClicked() {
        // Playing becomes Paused, and Paused or Stopped becomes Playing. Any other PlayerState
        // falls back to Stopped. The play or pause event is emitted before toggleControlsState
        // refreshes the button.
        videoPlayerState = if (videoPlayerState == PlayerState.Playing) {
            mediaVideoPauseSubject.onNext(Unit)
            PlayerState.Paused
        } else if (videoPlayerState == PlayerState.Paused || videoPlayerState == PlayerState.Stopped) {
            mediaVideoPlaysSubject.onNext(Unit)
            PlayerState.Playing
        } else {
            PlayerState.Stopped
        }

        toggleControlsState()
    }

    fun nextTrackControlClicked() {
        // Only valid below the last index; toggleControlsState disables the next control there.
        currentPosition++
        loadVideoTrack()
    }

    private fun loadVideoTrack() {
        // A newly loaded track is not playing yet.
        videoPlayerState = PlayerState.Stopped
        // Index 0 of 4 items publishes (1, 4).
        mediaCounterChangesSubject.onNext(Pair(currentPosition + 1, currentMediaItems.size))
        mediaVideoLoadsSubject.onNext(currentMediaItems[currentPosition])

        toggleControlsState()
    }

    /**
     * Called once the player has prepared the loaded track. With AutoPlay on, playback starts and
     * the hide timer begins; otherwise the state stays Stopped and the button shows Play.
     */
    fun videoTrackPrepared() {
        if (settingsManager.isSettingItemToggled(SettingsManager.SettingItem.AutoPlay)) {
            videoPlayerState = PlayerState.Playing
            mediaVideoPlaysSubject.onNext(Unit)
        }

        toggleControlsState()
    }

    fun videoTrackFinished() {
        // The controls are shown, and because the state becomes Stopped, toggleControlsState
        // cancels the hide timer, so the controls stay visible.
        playerControlsVisibilityChangesSubject.onNext(true)
        videoPlayerState = PlayerState.Stopped

        toggleControlsState()
    }

    private fun toggleControlsState() {
        // With 3 items, index 0 gives previous Disabled and next Enabled, index 2 gives previous
        // Enabled and next Disabled, and a single item disables both.
        if (currentMediaItems.size == 1 || currentPosition == 0) {
            previousTrackControlChangesSubject.onNext(PlayerControlState.Disabled)
        } else {
            previousTrackControlChangesSubject.onNext(PlayerControlState.Enabled)
        }

        // Playing shows a Pause button and restarts the hide timer; Paused or Stopped shows Play
        // and cancels the timer so the controls remain on screen.
        if (videoPlayerState == PlayerState.Playing) {
            addControlsVisibilityCounter()
            currentTrackControlChangesSubject.onNext(PlayerControlState.Pause)
        } else if (videoPlayerState == PlayerState.Paused || videoPlayerState == PlayerState.Stopped) {
            playerControlsVisibilityCounterDisposable?.safeDispose()

            currentTrackControlChangesSubject.onNext(PlayerControlState.Play)
        }

        if (currentMediaItems.size == 1 || currentPosition == currentMediaItems.size - 1) {
            nextTrackControlChangesSubject.onNext(PlayerControlState.Disabled)
        } else {
            nextTrackControlChangesSubject.onNext(PlayerControlState.Enabled)
        }
    }

    /**
     * Uses the same play/pause branch as toggleControlsState but leaves previous and next alone. A
     * touch during playback shows the controls again for another three seconds.
     */
    fun playerViewTouched() {
        if (videoPlayerState == PlayerState.Playing) {
            addControlsVisibilityCounter()
            currentTrackControlChangesSubject.onNext(PlayerControlState.Pause)
        } else if (videoPlayerState == PlayerState.Paused || videoPlayerState == PlayerState.Stopped) {
            playerControlsVisibilityCounterDisposable?.safeDispose()

            currentTrackControlChangesSubject.onNext(PlayerControlState.Play)
        }
    }

    private fun addControlsVisibilityCounter() {
        // Cancelling first stops an older timer from hiding the controls before the new three
        // seconds are up.
        playerControlsVisibilityCounterDisposable?.safeDispose()

        // Show the controls now and hide them again after three seconds
        playerControlsVisibilityChangesSubject.onNext(true)
        // The timer waits on the io scheduler and the hide event is sent on the main thread. The
        // subscription is also passed to autoDispose from the base class.
        playerControlsVisibilityCounterDisposable = Observable
            .timer(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                playerControlsVisibilityChangesSubject.onNext(false)
            }, {
                Timber.e(it)
            })
            .also { autoDispose(it) }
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
     * Acts on the item at currentPosition when the call is made. Only Save emits on
     * mediaItemsSaves; other actions are only logged, and errors are logged too.
     */
    private fun handleOptionClick(previewAction: PreviewManager.PreviewAction) {
        previewManager
            .handleOptionClick(previewAction, currentMediaItems[currentPosition])
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (previewAction == PreviewManager.PreviewAction.Save) {
                    mediaItemsSavesSubject.onNext(Unit)
                } else {
                    Timber.i("Action Completed")
                }
            }, {
                Timber.e(it)
            })
            .also { autoDispose(it) }
    }

    /**
     * Lets ViewModelProvider build this ViewModel with its two managers.
     */
    class Factory(
        private val settingsManager: SettingsManager,
        private val previewManager: PreviewManager
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts VideoViewModel or any of its supertypes, which is what
            // makes the unchecked cast to T hold. Any other class ends in
            // IllegalArgumentException.
            if (modelClass.isAssignableFrom(VideoViewModel::class.java)) {
                try {
                    return VideoViewModel(settingsManager, previewManager) as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }

            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
