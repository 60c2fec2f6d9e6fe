/*
 * Renders one media item as a grid cell: a centre-cropped thumbnail, its creation date, a play
 * icon for videos and a check mark when the item is marked. Taps and long taps on the whole cell
 * are republished as streams of the bound item. A subscriber can therefore subscribe once per view
 * and still receive whichever item the view currently shows. Nothing here refreshes on its own, so
 * bind must run again whenever the view is reused or the item's marked state changes.
 */
package com.quavolor.statusdownloader.view.custom

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.extensions.setVisible
import com.quavolor.statusdownloader.extensions.throttleClicks
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.model.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class MediaItemView(context: Context) : ConstraintLayout(context) {

    private val mediaItemClicksSubject = PublishSubject.create<MediaItem>()
    /**
     * hide() exposes the subject only as an Observable, so outside code can subscribe but cannot
     * push items into it.
     */
    val mediaItemClicks: Observable<MediaItem> = mediaItemClicksSubject.hide()

    private val mediaItemLongClicksSubject = PublishSubject.create<MediaItem>()
    val mediaItemLongClicks: Observable<MediaItem> = mediaItemLongClicksSubject.hide()

    init {
        View.inflate(context, R.layout.media_item_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Holds only the current bind's click subscription. It is initialised after the init block,
     * which does not use it.
     */
    private val bindDisposables = CompositeDisposable()

    /**
     * Each bind disposes the previous bind's click subscription, so a recycled view emits only
     * its latest item. Long clicks replace the listener, so they too emit only the latest item.
     */
    fun bind(mediaItem: MediaItem) {
        // thumbnail(0.1f) first shows a copy loaded at a tenth of the target size while the full
        // file loads, and the primary colour fills the cell until either arrives.
        Glide.with(context)
            .load(mediaItem.filePath)
            .thumbnail(0.1f)
            .apply(
                RequestOptions.centerCropTransform()
                    .placeholder(R.color.app_primary)
            )
            .into(findViewById<AppCompatImageView>(R.id.mediaItemViewImageView))

        val metadataTextView = findViewById<AppCompatTextView>(R.id.mediaItemViewMetadataTextView)
        metadataTextView.text = mediaItem.fileCreationDate

        val playIcon = findViewById<AppCompatImageView>(R.id.mediaItemViewPlayIcon)
        // Only VIDEO items show the play icon; IMAGE and any other type hide it.
        playIcon.setVisible(mediaItem.contentType == ContentType.VIDEO)

        val checkMarkView = findViewById<AppCompatImageView>(R.id.mediaItemViewCheckMark)
        checkMarkView.setVisible(mediaItem.isMarked)

        bindDisposables.clear()
        // Clicks on the whole cell pass through throttleClicks, and each click that gets through
        // emits the item captured by this particular bind.
        bindDisposables.add(throttleClicks().subscribe {
            mediaItemClicksSubject.onNext(mediaItem)
        })

        // Returning true consumes the long press, so it is not also delivered as an ordinary
        // click.
        setOnLongClickListener {
            mediaItemLongClicksSubject.onNext(mediaItem)
            return@setOnLongClickListener true
        }
    }
}
