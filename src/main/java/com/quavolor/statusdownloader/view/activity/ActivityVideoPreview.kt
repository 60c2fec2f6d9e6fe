/*
 * Plays the video media items passed in the launch intent one at a time, with previous, play/pause
 * and next controls, a position timer, and toolbar actions for save, share and repost. The
 * activity sends user input to VideoViewModel: throttled button clicks, touches on the video and
 * menu items. It then renders what the view model's streams emit, such as the file to load, when
 * to start or pause, the control states, the control visibility and the item counter. Every
 * subscription goes through autoDispose, so it ends when the activity is destroyed. Like the image
 * preview, it loads an interstitial on every fourth preview through the shared AD_FREQ counter.
 */
package com.quavolor.statusdownloader.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.lifecycle.ViewModelProvider
import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.StatusDownloaderApplication
import com.quavolor.statusdownloader.database.PreferenceKeys
import com.quavolor.statusdownloader.extensions.safeDispose
import com.quavolor.statusdownloader.extensions.setVisible
import com.quavolor.statusdownloader.extensions.throttleClicks
import com.quavolor.statusdownloader.model.MediaItem
import com.quavolor.statusdownloader.model.PlayerControlState
import com.quavolor.statusdownloader.viewmodel.VideoViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_video_preview_view.*
import timber.log.Timber

/**
 * Same key strings as the image preview's extras.
 */
private const val BK_LIST_MEDIA_ITEM = "BK_LIST_MEDIA_ITEM"
private const val BK_SELECTED_ITEM = "BK_SELECTED_ITEM"

class ActivityVideoPreview : ActivityBase() {

    private lateinit var viewModel: VideoViewModel

    @Inject
    lateinit var viewModelFactory: VideoViewModel.Factory

    private var playerTimerDisposable: Disposable? = null
    private var interstitialAd: InterstitialAd? = null

    companion object {

        /**
         * selectedItemPosition defaults to 0; the extras are read back in onPostCreate.
         */
        fun getIntent(
                context: Context?, listOfMediaItems: ArrayList<MediaItem>,
                selectedItemPosition: Int = 0
        ): Intent {
            val intent = Intent(context, ActivityVideoPreview::class.java)
            intent.putExtra(BK_LIST_MEDIA_ITEM, listOfMediaItems)
            intent.putExtra(BK_SELECTED_ITEM, selectedItemPosition)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview_view)
        // Second injection fills this subclass's own fields, such as viewModelFactory, which the
        // base injection does not reach.
        StatusDownloaderApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)
                .get(VideoViewModel::class.java)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // An absent or non-ArrayList extra becomes an empty list, so setMediaItems never sees
        // null.
        val mediaItems =
                if (intent.hasExtra(BK_LIST_MEDIA_ITEM)
                        && intent.getParcelableArrayListExtra<MediaItem>(BK_LIST_MEDIA_ITEM) is ArrayList) {
                    intent.getParcelableArrayListExtra<MediaItem>(BK_LIST_MEDIA_ITEM) as ArrayList<MediaItem>
                } else {
                    arrayListOf<MediaItem>()
                }
        // Defaults to 0 when missing; not checked against the list size here.
        val selectedItem =
                intent.getIntExtra(BK_SELECTED_ITEM, 0)
        viewModel.mainViewCreated()
        viewModel.setMediaItems(mediaItems, selectedItem)

        autoDispose(
                viewModel.mediaVideoLoads.subscribe {
                    // For each item the view model selects, the video view is pointed at its file
                    // and given new prepared and completion listeners, which replace the earlier
                    // ones.
                    activityVideoPreviewViewVideoView?.setVideoPath(it.filePath)
                    activityVideoPreviewViewVideoView?.setOnPreparedListener {
                        viewModel.videoTrackPrepared()
                        // Here it is the MediaPlayer, so duration is the prepared clip's length in
                        // milliseconds; this restarts the timer for the new clip.
                        setPlayerProgress(it.duration)
                    }
                    activityVideoPreviewViewVideoView?.setOnCompletionListener {
                        viewModel.videoTrackFinished()
                    }
                }
        )
        autoDispose(
                viewModel.mediaVideoPlays.subscribe {
                    activityVideoPreviewViewVideoView ?.start()
                }
        )
        autoDispose(
                viewModel.mediaVideoPause.subscribe {
                    activityVideoPreviewViewVideoView ?.pause()
                }
        )
        autoDispose(viewModel.previousTrackControlChanges.subscribe {
            // Disabled dims the button to half opacity and disables it; any other state restores
            // it.
            if (it == PlayerControlState.Disabled) {
                activityVideoPreviewViewPlayPrevious?.alpha = 0.5f
                activityVideoPreviewViewPlayPrevious?.setEnabled(false)
            } else {
                activityVideoPreviewViewPlayPrevious?.alpha = 1.0f
                activityVideoPreviewViewPlayPrevious?.setEnabled(true)
            }
        })
        autoDispose(viewModel.currentTrackControlChanges.subscribe {
            // The Play state shows the play icon; any other state shows pause and also forces the
            // controls to be visible.
            if (it == PlayerControlState.Play) {
                activityVideoPreviewViewPlayCurrent.setImageResource(R.drawable.ic_play_circle_outline)
            } else {
                activityVideoPreviewViewPlayCurrent.setImageResource(R.drawable.ic_pause_circle_outline)
                activityVideoPreviewViewVideoControls?.setVisible(true)
            }
        })
        autoDispose(viewModel.nextTrackControlChanges.subscribe {
            if (it == PlayerControlState.Disabled) {
                activityVideoPreviewViewPlayNext?.alpha = 0.5f
                activityVideoPreviewViewPlayNext?.setEnabled(false)
            } else {
                activityVideoPreviewViewPlayNext?.alpha = 1.0f
                activityVideoPreviewViewPlayNext?.setEnabled(true)
            }
        })
        autoDispose(viewModel.playerControlsVisibilityChanges.subscribe {
            activityVideoPreviewViewVideoControls?.setVisible(it)
        })
        autoDispose(viewModel.mediaCounterChanges.subscribe {
            activityVideoPreviewViewToolbarText.text =
                    getString(R.string.label_media_item_count, it.first, it.second)
        })
        autoDispose(viewModel.mediaItemsSaves.subscribe {
            Snackbar.make(
                    activityVideoPreviewViewRoot, getString(R.string.label_saved_to_gallery),
                    Snackbar.LENGTH_SHORT).show()
        })
        activityVideoPreviewViewToolbar.inflateMenu(R.menu.menu_preview)
        // The shared preview menu is reused with its set-as entry hidden, so only save, repost and
        // share can be reached.
        val item = activityVideoPreviewViewToolbar.menu.findItem(R.id.menu_item_set_as)
        item.setVisible(false)
        activityVideoPreviewViewToolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_item_save -> viewModel.save()
                R.id.menu_item_repost -> viewModel.repost()
                R.id.menu_item_share -> viewModel.share()
            }
            true
        }
        activityVideoPreviewViewToolbar.setNavigationOnClickListener { onBackPressed() }
        autoDispose(
                activityVideoPreviewViewPlayPrevious.throttleClicks()
                        .subscribe { viewModel.previousTrackControlClicked() }
        )
        autoDispose(
                activityVideoPreviewViewPlayCurrent.throttleClicks()
                        .subscribe { viewModel.currentTrackControlClicked() }
        )
        autoDispose(
                activityVideoPreviewViewPlayNext.throttleClicks()
                        .subscribe { viewModel.nextTrackControlClicked() }
        )
        // Only ACTION_DOWN is reported, once per touch; returning true consumes every event, so
        // the VideoView's own touch handling does not run.
        activityVideoPreviewViewVideoView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                viewModel.playerViewTouched()
            }
            return@setOnTouchListener true
        }


        activityVideoPreviewViewAdvertView.loadAd()
        // Load an interstitial ad on every fourth preview
        var adFreq = tinyDB.getInt(PreferenceKeys.AD_FREQ)
        // Counts 0, 1 and 2 only increment; at 3 or more the count resets and an ad loads, giving
        // one load per four previews shared with the image preview.
        if (adFreq >= 3) {
            tinyDB.putInt(PreferenceKeys.AD_FREQ, 0)
            loadInterAd()
        } else
            tinyDB.putInt(PreferenceKeys.AD_FREQ, adFreq + 1)
    }

    /**
     * Replaces any running timer with one that ticks each second and writes the current position
     * and the total duration in whole seconds into two %02d fields. For example, 65400 ms into a
     * 120000 ms clip shows 65:120.
     */
    fun setPlayerProgress(videoDuration: Int) {
        if (playerTimerDisposable != null) {
            playerTimerDisposable?.safeDispose()
        }
        playerTimerDisposable = Observable
                .interval(1, TimeUnit.SECONDS)
                .flatMapSingle {
                    val time =
                            String.format(
                                    "%02d:%02d",
                                    activityVideoPreviewViewVideoView.currentPosition / 1000,
                                    videoDuration / 1000
                            )
                    Single.just(time)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    activityVideoPreviewViewTime.text = it
                }, {
                    Timber.e(it)
                })
        // Also registered with autoDispose, so whichever timer is running ends with the activity.
        playerTimerDisposable?.let { autoDispose(it) }
    }

    private fun loadInterAd() {
        interstitialAd = InterstitialAd(this)
        interstitialAd?.adUnitId = getString(R.string.admob_inter_id)
        interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    override fun onBackPressed() {
        // The ad shows only if it has already loaded; the activity goes back in both branches.
        if (interstitialAd?.isLoaded == true) {
            interstitialAd?.show()
            super.onBackPressed()
        } else
            super.onBackPressed()
    }

    override fun onDestroy() {
        // The banner is released before the base class clears the subscriptions.
        activityVideoPreviewViewAdvertView?.destroyAd()
        super.onDestroy()
    }


}
