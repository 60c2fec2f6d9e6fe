/*
 * Shows media files as full-screen, zoomable images in a RecyclerView, one TouchImageView per
 * item. Each created view fills its parent and gets a touch listener that decides, event by event,
 * whether the enclosing RecyclerView may intercept the gesture. Binding then loads the item's file
 * path into that view with Glide.
 */
package com.quavolor.statusdownloader.view.adapters

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.model.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ortiz.touchview.TouchImageView

class AdapterImages(private val context: Context,
                    private val listOfMediaItems: List<MediaItem>
) : RecyclerView.Adapter<AdapterImages.ViewHolder>() {

    override fun getItemCount(): Int = listOfMediaItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = TouchImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setOnTouchListener { v, event ->
                // keep the parent from intercepting while multi-touching or while the image can still scroll sideways
                if (event.pointerCount >= 2 || (v.canScrollHorizontally(1) && canScrollHorizontally(-1))) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                            // Here parent is the ViewGroup passed to onCreateViewHolder. Returning
                            // false leaves the event to TouchImageView's own zoom and pan
                            // handling.
                            parent.requestDisallowInterceptTouchEvent(true)
                            false
                        }
                        MotionEvent.ACTION_UP -> {
                            // Lifting the finger clears the flag so the parent can intercept the
                            // next gesture.
                            parent.requestDisallowInterceptTouchEvent(false)
                            true
                        }
                        else -> true
                    }
                } else true
            }
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context)
            .load(listOfMediaItems[position].filePath)
            .transition(DrawableTransitionOptions.withCrossFade())
            .thumbnail(0.5f)
            .apply(RequestOptions.noTransformation().placeholder(R.color.app_primary))
            .into(holder.mediaImageView)

    }

    override fun getItemId(position: Int): Long =
        position.toLong()

    /**
     * Every row uses the same view type, so any recycled holder can show any item.
     */
    override fun getItemViewType(position: Int): Int =
        0

    class ViewHolder(val mediaImageView: TouchImageView) : RecyclerView.ViewHolder(mediaImageView)
}
