// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served
// here. Written from the app's callers: defaults come from an XML resource, getString reads the
// active values, and fetching fails because there is no Remote Config server to reach.
package com.google.firebase.remoteconfig

import android.content.Context
import androidx.annotation.XmlRes
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val activeValues = HashMap<String, String>()
    private var settings: FirebaseRemoteConfigSettings? = null

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        // These settings are never read here. Firebase applies them to its fetches.
        synchronized(this) { this.settings = settings }
        return Tasks.forResult<Void>(null)
    }

    /** Reads `<defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>`. */
    fun setDefaultsAsync(@XmlRes resourceId: Int): Task<Void> {
        val defaults = HashMap<String, String>()
        try {
            val parser = context.resources.getXml(resourceId)
            try {
                var tag: String? = null
                var key: String? = null
                var value: String? = null
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    when (event) {
                        XmlPullParser.START_TAG -> {
                            tag = parser.name
                            if (tag == "entry") {
                                key = null
                                value = null
                            }
                        }
                        XmlPullParser.TEXT -> when (tag) {
                            "key" -> key = (key ?: "") + parser.text.trim()
                            "value" -> value = (value ?: "") + parser.text
                        }
                        XmlPullParser.END_TAG -> {
                            if (parser.name == "entry" && key != null) defaults[key] = value ?: ""
                            tag = null
                        }
                    }
                    event = parser.next()
                }
            } finally {
                parser.close()
            }
        } catch (e: Exception) {
            return Tasks.forException(e)
        }
        synchronized(this) { activeValues.putAll(defaults) }
        return Tasks.forResult<Void>(null)
    }

    /**
     * This always fails here, whereas Firebase fetches from its server and activates the values.
     */
    fun fetchAndActivate(): Task<Boolean> =
        Tasks.forException(Exception("Remote Config fetch failed: no Remote Config server can be reached"))

    /** The active value of [key], or "" when the key has none. */
    fun getString(key: String): String = synchronized(this) { activeValues[key] ?: "" }

    internal companion object {
        private var instance: FirebaseRemoteConfig? = null

        /** The one instance for the default FirebaseApp's application. */
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext)
                .also { instance = it }
    }
}
