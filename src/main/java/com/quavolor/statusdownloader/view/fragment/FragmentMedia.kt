/*
 * Shows media of one content type in a two-column grid: videos by default, or the type passed
 * through instantiate. Every user action is forwarded to MediaViewModel, whose streams then drive
 * what the screen shows. The view model is created in onCreate, given the content type on each new
 * view, and told of resume and destroy. View-bound subscriptions use autoDispose, so they end with
 * the view. Requests for the permission dialog and selection-mode changes are re-emitted on this
 * fragment's own observables for the host, and delete and share clicks are taken from the host
 * when it is ActivityMain.
 */
package com.quavolor.statusdownloader.view.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.StatusDownloaderApplication
import com.quavolor.statusdownloader.extensions.setVisible
import com.quavolor.statusdownloader.extensions.throttleClicks
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.view.activity.ActivityImagePreview
import com.quavolor.statusdownloader.view.activity.ActivityMain
import com.quavolor.statusdownloader.view.activity.ActivityVideoPreview
import com.quavolor.statusdownloader.view.adapters.AdapterMediaItem
import com.quavolor.statusdownloader.viewmodel.MediaViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_media.*
import javax.inject.Inject

/**
 * Bundle key that instantiate writes the content type under and onViewCreated reads it back from.
 */
private const val BK_CONTENT_TYPE = "BK_CONTENT_TYPE"

class FragmentMedia : FragmentBase() {

    /**
     * Obtained through ViewModelProvider, so the same instance is kept across configuration
     * changes and is reused by every view this fragment creates.
     */
    private lateinit var viewModel: MediaViewModel

    @Inject
    lateinit var viewModelFactory: MediaViewModel.Factory

    private val permissionDialogInvokesSubject = PublishSubject.create<Unit>()
    val permissionDialogInvokes: Observable<Unit> = permissionDialogInvokesSubject.hide()

    private val multipleSelectionTogglesSubject = PublishSubject.create<Boolean>()
    val multipleSelectionToggles: Observable<Boolean> = multipleSelectionTogglesSubject.hide()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets viewModelFactory, which must be in place before the ViewModelProvider call on the
        // next line.
        StatusDownloaderApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(MediaViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_media, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to VIDEO when there is no arguments bundle or no value under the key, for
        // example when the fragment was created without instantiate.
        val contentType = arguments?.getParcelable<ContentType>(BK_CONTENT_TYPE) ?: ContentType.VIDEO
        // --- Configure ViewModel ---
        viewModel.setContentType(contentType)
        // Runs on every new view, including after the view is recreated while the view model
        // persists.
        viewModel.mainViewCreated()

        // --- Configure swipe refresh ---
        fragmentMediaSwipeRefreshLayout.setOnRefreshListener {
            viewModel.startDiscoveringContent()
            // The pull-to-refresh spinner stops at once rather than when discovery ends; the
            // separate loading bar is hidden by contentDiscoveryFinishes.
            fragmentMediaSwipeRefreshLayout.isRefreshing = false
        }

        // The permission check runs at tap time, so it reflects any grant made after the message
        // first appeared.
        fragmentMediaMessageTextView.throttleClicks()
            .subscribe { viewModel.errorMessageClicked(hasReadPermission()) }.autoDispose()

        // --- Configure MediaList recycler ---
        val adapter = AdapterMediaItem(appContext)
            .also {
                // Each new view gets a new adapter, and its clicks and long clicks are passed
                // straight to the view model.
                it.mediaItemClicks.subscribe { item -> viewModel.mediaItemClicked(item) }
                it.mediaItemLongClicks
                    .subscribe { item -> viewModel.mediaItemLongClicked(item) }
            }

        val layoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
        fragmentMediaRecyclerView.layoutManager = layoutManager
        fragmentMediaRecyclerView.adapter = adapter

        // --- Configure messages ---
        viewModel.contentDiscoveryFinishes.subscribe {
            // Both the message and the loading bar are hidden on finish; a later load failure
            // makes the message visible again.
            fragmentMediaMessageTextView.setVisible(false)
            fragmentMediaContentLoadingProgressBar.setVisible(false)
        }.autoDispose()

        // --- Configure list data observing ---
        viewModel.mediaListLoads.subscribe { adapter.mediaItemList = it }.autoDispose()
        // The failing type picks the text only when read permission is granted; without it, the
        // permission message wins. For example, VIDEO shows error_no_video, while null or any
        // other type shows error_no_image.
        viewModel.mediaListLoadFails.subscribe { contentType: ContentType? ->
            if (hasReadPermission()) {
                when (contentType) {
                    ContentType.VIDEO -> fragmentMediaMessageTextView.text =
                        getString(R.string.error_no_video)
                    ContentType.IMAGE -> fragmentMediaMessageTextView.text =
                        getString(R.string.error_no_image)
                    else -> fragmentMediaMessageTextView.text = getString(R.string.error_no_image)
                }
            } else {
                fragmentMediaMessageTextView.text = getString(R.string.error_no_permission)
            }
            fragmentMediaMessageTextView.setVisible(true)
        }.autoDispose()

        // --- Configure the permission dialog ---
        viewModel.readPermissionDialogShows.subscribe { permissionDialogInvokesSubject.onNext(Unit) }
            .autoDispose()

        // --- Configure ViewModel interactions ---
        viewModel.imagePreviewShows.subscribe {
            startActivity(ActivityImagePreview.getIntent(context, it.first, it.second))
        }.autoDispose()

        viewModel.videoPreviewShows.subscribe {
            startActivity(ActivityVideoPreview.getIntent(context, it.first, it.second))
        }.autoDispose()

        // Passed on unchanged, so the subscriber of multipleSelectionToggles decides how selection
        // mode is shown.
        viewModel.multipleSelectionToggles
            .subscribe { multipleSelectionTogglesSubject.onNext(it) }
            .autoDispose()

        viewModel.selectContentMessageShows.subscribe {
            Snackbar.make(
                fragmentMediaSwipeRootView,
                getString(R.string.message_select_something),
                Snackbar.LENGTH_LONG
            ).show()
        }.autoDispose()

        // The view model only asks for confirmation here; the deletion itself starts from the
        // dialog's positive button.
        viewModel.deletionConfirmationShows.subscribe {
            deleteConfirmation()
        }.autoDispose()

        (activity as? ActivityMain)?.multipleSelectionDeleteClicks
            ?.subscribe { viewModel.deleteSelectedClicked(it) }?.autoDispose()

        (activity as? ActivityMain)?.multipleSelectionShareClicks
            ?.subscribe { viewModel.shareSelectedClicked(it) }?.autoDispose()

        viewModel.deletionFinishes.subscribe {
            Snackbar.make(
                fragmentMediaSwipeRootView,
                getString(R.string.message_removed_successfully),
                Snackbar.LENGTH_LONG
            ).show()
        }.autoDispose()
    }

    /**
     * Does nothing while detached from a context. lifecycleOwner ties the dialog to this fragment,
     * so it is dismissed when the fragment is destroyed.
     */
    private fun deleteConfirmation() {
        context?.let {
            MaterialDialog(it)
                .title(R.string.label_remove_from_cache_title)
                .message(R.string.label_remove_from_cache_message)
                .negativeButton(R.string._cancel) { dialog -> dialog.dismiss() }
                .positiveButton(R.string._continue) {
                    // Only Continue deletes the selection; Cancel just closes the dialog.
                    viewModel.deleteSelectedFromCache()
                }
                .lifecycleOwner(this)
                .show()
        }
    }

    /**
     * Lets the host restart discovery after it clears the cache, so the list is rebuilt from what
     * is still on disk.
     */
    fun cacheCleared() {
        viewModel.startDiscoveringContent()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, including the first one after creation.
        viewModel.mainViewResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on fragment destroy, not view destroy, so it fires once per fragment instance even
        // if the view was recreated several times.
        viewModel.mainViewDestroyed()
    }

    /**
     * Returns false while detached from a context; otherwise true only if READ_EXTERNAL_STORAGE is
     * granted.
     */
    private fun hasReadPermission(): Boolean = context?.let {
        ContextCompat.checkSelfPermission(
            it,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    } ?: false

    companion object {
        /**
         * Puts the content type in the arguments bundle, which the framework restores when it
         * recreates the fragment, unlike a plain field.
         */
        fun instantiate(contentType: ContentType): FragmentMedia = FragmentMedia().also {
            it.arguments = Bundle().also { bundle ->
                bundle.putParcelable(BK_CONTENT_TYPE, contentType)
            }
        }
    }
}
