/*
 * Shows MediaItemView rows from a replaceable list and merges every row's click and long-click
 * events into two adapter-wide MediaItem streams. Each view is subscribed to those subjects once,
 * when it is created, not on each bind.
 */
package com.quavolor.statusdownloader.view.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolor.statusdownloader.model.MediaItem
import com.quavolor.statusdownloader.view.custom.MediaItemView

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AdapterMediaItem(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mediaItemClicksSubject = PublishSubject.create<MediaItem>()
    /**
     * hide() lets callers subscribe but not push events. As a PublishSubject, it delivers only
     * events emitted after a caller subscribes.
     */
    val mediaItemClicks: Observable<MediaItem> = mediaItemClicksSubject.hide()

    private val mediaItemLongClicksSubject = PublishSubject.create<MediaItem>()
    val mediaItemLongClicks: Observable<MediaItem> = mediaItemLongClicksSubject.hide()

    var mediaItemList: List<MediaItem> = emptyList()
        set(value) {
            field = value
            // Assigning a new list redraws every row, with no per-item diffing.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = MediaItemView(context).apply {
            mediaItemClicks.subscribe(mediaItemClicksSubject::onNext)
            mediaItemLongClicks.subscribe(mediaItemLongClicksSubject::onNext)
        }
        return ViewHolderMediaItem(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderMediaItem).view.bind(mediaItemList[position])
    }

    override fun getItemCount(): Int = mediaItemList.size

    private class ViewHolderMediaItem(val view: MediaItemView) : RecyclerView.ViewHolder(view)
}
