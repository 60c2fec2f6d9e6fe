/*
 * Holds one sponsored link's title, type and link target as plain strings.
 */
package com.quavolor.statusdownloader.model

data class SponsoredLink(
    val title : String,
    val type : String,
    val link : String
)
