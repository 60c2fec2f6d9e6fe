/*
 * Robolectric tests of the Settings tab. They cover its rows and headers, the AutoPlay and daily
 * notification toggles with their stored flags and alarm, clearing the cache from both media tabs,
 * and the rows that start contact, invite and rate intents. The h1000dp qualifier gives a screen
 * tall enough for every row to be laid out. setUp visits the video tab before Settings, so both
 * media fragments are present for the cache test.
 */
package com.quavolor.statusdownloader

import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.quavolor.statusdownloader.Device.discovered
import com.quavolor.statusdownloader.Device.items
import com.quavolor.statusdownloader.Device.mediaTabs
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.view.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: ActivityMain

    @Before
    fun setUp() {
        Device.startProcess()
        Device.grantStoragePermission()
        Device.postStatuses("status-1.jpg", "status-3.mp4")
        main = Device.launchMain()
        val pager = main.findViewById<ViewPager2>(R.id.activityMainViewPager)
        pager.currentItem = 1
        Device.runUntil { main.mediaTabs()[1].items().isNotEmpty() }
        pager.currentItem = 2
        Device.runUntil { rows().isNotEmpty() }
    }

    private fun rows(): List<View> {
        // Before the settings view exists, the lookup gives null, which reads as no rows, so
        // runUntil keeps waiting.
        val list = main.findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A row is found by its first text, its title. An unmatched title makes first() throw
     * NoSuchElementException.
     */
    private fun row(title: Int) = rows().first { Device.texts(it).first() == app.getString(title) }

    @Test
    fun settingsListHeadersAndKeepTheirToggles() {
        assertEquals(listOf("General", "Contact support", "Play videos automatically", "Daily notification",
            "Clear cache", "Spread the word", "Invite friends", "Rate the app"), rows().map { Device.texts(it).first() })
        // AutoPlay starts checked, because the first launch stored it as true.
        assertTrue(row(R.string.settings_video_autoplay).findViewById<CheckBox>(R.id.settingsItemViewCheckBox).isChecked)

        row(R.string.settings_video_autoplay).performClick()
        row(R.string.settings_daily_notification).performClick()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Turning the notification off cancels the daily alarm, and both stored flags read false
        // after the two clicks.
        Device.runUntil { alarms.scheduledAlarms.isEmpty() }
        assertFalse(TinyDB(app).getBoolean("AutoPlay") || TinyDB(app).getBoolean("Notification"))

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // past the rows' double-click guard
        // A second click on the same row turns the notification back on and must schedule exactly
        // one alarm.
        row(R.string.settings_daily_notification).performClick()
        Device.runUntil { alarms.scheduledAlarms.size == 1 }
    }

    @Test
    fun clearCacheEmptiesBothTabsUntilANewStatusArrives() {
        row(R.string.settings_clear_cache).performClick()
        Device.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // After confirming, a toast reports success and the Statuses copy folder is deleted.
        Device.runUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.settings_cache_cleared) }
        assertFalse(File(app.getExternalFilesDir(null), "Statuses").exists())
        val (images, videos) = main.mediaTabs()
        // Both tabs rediscover to an empty list, and each shows its message.
        Device.runUntil { images.items().isEmpty() && images.discovered() && videos.items().isEmpty() && videos.discovered() }
        assertEquals(app.getString(R.string.error_no_image),
            images.requireView().findViewById<TextView>(R.id.fragmentMediaMessageTextView).text)

        Device.postStatuses("status-2.jpg")
        images.cacheCleared()
        // Only status-2 is expected, though status-1 is still in the status folder, so statuses
        // seen before the clear are not copied back.
        Device.runUntil { images.items().map { it.fileName } == listOf("status-2") }
    }

    @Test
    fun contactInviteAndRateStartTheirIntents() {
        row(R.string.settings_contact_support).performClick()
        val mail = Device.nextStarted()
        // Contact support starts a mailto SENDTO intent. Invite starts a plain-text share naming
        // the package, and rate opens the store URI.
        assertEquals(Intent.ACTION_SENDTO to "mailto", mail.action to mail.data!!.scheme)
        row(R.string.settings_invite_friends).performClick()
        val invite = Device.nextStarted()
        assertEquals(Intent.ACTION_SEND to "text/plain", invite.action to invite.type)
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))
        row(R.string.settings_rate_application).performClick()
        assertEquals("market://details?id=${app.packageName}", Device.nextStarted().dataString)
    }
}
