/*
 * Holds the key strings for stored preference values, each equal to its constant's name.
 */
package com.quavolor.statusdownloader.database

object PreferenceKeys {

    const val AD_FREQ = "AD_FREQ"
    const val RATE_APP = "RATE_APP"
}
