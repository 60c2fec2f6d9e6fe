/*
 * Keeps boolean and int flags in the app's private shared preferences file named after the
 * package. A missing key reads as false or 0, and each write is applied asynchronously.
 */
package com.quavolor.statusdownloader.database

import android.content.Context
import android.content.SharedPreferences

class TinyDB(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
