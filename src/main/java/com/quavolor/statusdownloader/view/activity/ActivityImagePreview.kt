/*
 * Shows a pager of image media items received through the launch intent, keeps the toolbar counter
 * in step with the page, and sends the toolbar actions save, share, set as and repost to
 * ImageViewModel. The intent list goes into the view model in onPostCreate, and the view model's
 * mediaItemsLoads, mediaItemsChanges and mediaItemsSaves streams drive the pager, the counter text
 * and a snackbar. Every subscription is registered with autoDispose, so it ends in onDestroy. A
 * counter in TinyDB, shared with the video preview, decides when an interstitial ad is loaded for
 * display on leaving.
 */
package com.quavolor.statusdownloader.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.StatusDownloaderApplication
import com.quavolor.statusdownloader.database.PreferenceKeys
import com.quavolor.statusdownloader.model.MediaItem
import com.quavolor.statusdownloader.view.adapters.AdapterImages
import com.quavolor.statusdownloader.viewmodel.ImageViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_image_preview_view.*

import javax.inject.Inject

/**
 * The video preview declares the same key strings, so intents for both screens carry identical
 * extras.
 */
private const val BK_LIST_MEDIA_ITEM = "BK_LIST_MEDIA_ITEM"
private const val BK_SELECTED_ITEM = "BK_SELECTED_ITEM"

class ActivityImagePreview : ActivityBase() {

    @Inject
    lateinit var viewModelFactory: ImageViewModel.Factory
    private lateinit var viewModel: ImageViewModel

    private var interstitialAd: InterstitialAd? = null


    companion object {
        /**
         * selectedItemPosition defaults to 0, the first item; both extras are read back in
         * onPostCreate.
         */
        fun getIntent(context: Context?, listOfMediaItems: ArrayList<MediaItem>, selectedItemPosition: Int = 0) : Intent {
            val i = Intent(context, ActivityImagePreview::class.java)
            i.putExtra(BK_LIST_MEDIA_ITEM, listOfMediaItems) // can put serializable object as extra
            i.putExtra(BK_SELECTED_ITEM, selectedItemPosition)
            return i
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview_view)
        // Injected again so that this subclass's own fields, such as viewModelFactory, are filled;
        // the base injection covers only ActivityBase's fields.
        StatusDownloaderApplication.appComponent.inject(this)
        viewModel =  ViewModelProvider(this, viewModelFactory).get(ImageViewModel::class.java)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // An absent extra, or one that is not an ArrayList, falls back to an empty list, so the
        // view model never gets null.
        val listOfMediaItems =
            if(intent.hasExtra(BK_LIST_MEDIA_ITEM) &&
                intent.getParcelableArrayListExtra<MediaItem>(BK_LIST_MEDIA_ITEM) is ArrayList<MediaItem>)
               intent.getParcelableArrayListExtra<MediaItem>(BK_LIST_MEDIA_ITEM) as ArrayList<MediaItem>
            else arrayListOf<MediaItem>()

        // Defaults to 0 when missing and is not checked against the list size here.
        val selectedItem = intent.getIntExtra(BK_SELECTED_ITEM, 0)

        viewModel.mainViewCreated()
        viewModel.setMediaItems(listOfMediaItems, selectedItem)

        this.autoDispose(
            viewModel.mediaItemsLoads.subscribe {
                val mediaItemCount = it.size
                // The counter is 1-based: selectedItem 0 with 5 items passes 1 and 5 to
                // label_media_item_count.
                activityImagePreviewViewToolbarText.text = getString(R.string.label_media_item_count, selectedItem + 1, mediaItemCount)
                val adapterImages = AdapterImages(this@ActivityImagePreview, it)
                activityImagePreviewViewViewPager.adapter = adapterImages
                // Keeps one page on each side of the visible one built.
                activityImagePreviewViewViewPager.offscreenPageLimit = 1
                activityImagePreviewViewViewPager.setCurrentItem(selectedItem, true)

                // A new callback is added on each emission of mediaItemsLoads, and each one
                // reports the selected page to viewModel.viewPagerChanges.
                activityImagePreviewViewViewPager.registerOnPageChangeCallback(object:ViewPager2.OnPageChangeCallback(){
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        viewModel.viewPagerChanges(position)
                    }
                })
            }
        )

        this.autoDispose(
            viewModel.mediaItemsChanges.subscribe {
                // The first value comes from the stream, but the total comes from the intent list
                // captured above, not from the list the view model emitted.
                activityImagePreviewViewToolbarText.text =
                    getString(
                        R.string.label_media_item_count,
                        it,
                        listOfMediaItems.size
                    )
            }
        )

        this.autoDispose(
            viewModel.mediaItemsSaves.subscribe{
                Snackbar.make(activityImagePreviewRoot, getString(R.string.label_saved_to_gallery), Snackbar.LENGTH_SHORT)
                    .show()
            }
        )

        activityImagePreviewViewToolbar.inflateMenu(R.menu.menu_preview)
        activityImagePreviewViewToolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_item_save -> viewModel.save()
                    R.id.menu_item_share -> viewModel.share()
                    R.id.menu_item_set_as -> viewModel.setAs()
                    R.id.menu_item_repost -> viewModel.repost()
                }
                // Returning true marks every click as handled, including ids not listed above.
                return true
            }
        })

        activityImagePreviewViewToolbar.setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // advert loader
        activityImagePreviewViewAdvertView.loadAd()

        // Interstitial
        var adFreq = tinyDB.getInt(PreferenceKeys.AD_FREQ)
        // A stored count of 3 or more resets to 0 and loads an ad; otherwise the count grows by
        // one. From 0 the sequence 0, 1, 2 skips and 3 loads, one load per four previews across
        // both preview screens.
        if (adFreq >= 3){
            tinyDB.putInt(PreferenceKeys.AD_FREQ, 0)
            loadInterAd()
        }
        else{
            adFreq += 1
            tinyDB.putInt(PreferenceKeys.AD_FREQ, adFreq)
        }
    }

    private fun loadInterAd() {
        interstitialAd = InterstitialAd(this)
        interstitialAd?.adUnitId = getString(R.string.admob_inter_id)
        interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    override fun onBackPressed() {
        // The ad is shown only if it has finished loading; either way the activity goes back at
        // once.
        if (interstitialAd?.isLoaded == true){
            interstitialAd?.show()
            super.onBackPressed()
        }else
            super.onBackPressed()


    }

    override fun onDestroy() {
        // The banner is released before ActivityBase.onDestroy clears the subscriptions.
        activityImagePreviewViewAdvertView?.destroyAd()
        super.onDestroy()
    }

}
