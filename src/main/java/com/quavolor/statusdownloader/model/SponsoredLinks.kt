/*
 * Gson target for a JSON object whose "sponsored_links" array fills sponsoredLinks.
 */
package com.quavolor.statusdownloader.model

import com.google.gson.annotations.SerializedName

data class SponsoredLinks(
    @SerializedName("sponsored_links")
    val sponsoredLinks : List<SponsoredLink>,

)
