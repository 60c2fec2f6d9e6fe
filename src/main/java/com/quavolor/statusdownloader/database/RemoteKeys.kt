/*
 * Pairs each constant with a lowercase key string, and that string, not the enum name, is the key
 * used.
 */
package com.quavolor.statusdownloader.database

enum class RemoteKeys(val key: String){

    SponsoredLinks("sponsored_links")
}
