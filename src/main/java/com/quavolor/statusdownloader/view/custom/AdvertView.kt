/*
 * Wraps one banner ad in a full-width vertical LinearLayout. The banner is built and added during
 * construction, but no ad is fetched until loadAd is called, and destroyAd releases it.
 */
package com.quavolor.statusdownloader.view.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavolor.statusdownloader.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class AdvertView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var adView: AdView

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        // Assigned once during construction, so adView is already set by the time loadAd or
        // destroyAd can be called.
        adView = createBannerAd()
        addView(adView)
    }

    private fun createBannerAd(): AdView = AdView(context).apply {
        adSize = AdSize.SMART_BANNER
        // The ad unit id is read from a string resource rather than passed in.
        adUnitId = context.getString(R.string.admob_banner_id)
    }

    fun loadAd() {
        // Each call builds a fresh request with no extra parameters.
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    fun destroyAd() {
        adView.destroy()
    }
}
