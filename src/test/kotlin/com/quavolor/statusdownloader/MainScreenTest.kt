/*
 * Robolectric tests of how the main screen is entered and left. They cover the daily notification
 * leading through the splash to a start prompt, and the toolbar gift item opening the link from
 * the remote-config defaults. They also cover the rating dialog on back, which stops once the user
 * has agreed to rate. Storage permission is granted before each test, so launchMain can wait for
 * the first tab to fill.
 */
package com.quavolor.statusdownloader

import android.app.NotificationManager
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.view.activity.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Device.startProcess()
        Device.grantStoragePermission()
    }

    @Test
    fun dailyNotificationOpensTheSplashWhichOffersWhatsApp() {
        // Calls the receiver directly with an empty intent, as the alarm would. Exactly one
        // notification is expected, on the app's channel.
        AlarmNotificationReceiver().onReceive(app, Intent())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("${app.packageName}-${app.getString(R.string.app_name)}", notification.channelId)
        assertEquals(app.getString(R.string.message_check_new_status), shadowOf(notification).contentText)

        // The notification's content intent is read back to learn which screen a tap opens.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ActivitySplash::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(ActivitySplash::class.java, tap).setup()
        // Running the splash's delay makes it start the main screen. That started intent is handed
        // to launchMain, so the main screen receives what the notification carried.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        val main = Device.launchMain(shadowOf(app).nextStartedActivity)
        // The prompt is searched as text anywhere in the window, because Device.texts also reads
        // snackbar text.
        Device.runUntil { Device.texts(main.window.decorView).contains(app.getString(R.string.message_start_whats_app)) }
    }

    @Test
    fun giftItemOpensTheSponsoredLinkOfTheRemoteConfigDefaults() {
        val menu = Device.launchMain().findViewById<Toolbar>(R.id.activityMainToolbar).menu
        assertTrue(menu.findItem(R.id.menu_item_gift).isVisible)
        menu.performIdentifierAction(R.id.menu_item_gift, 0)
        val open = shadowOf(app).nextStartedActivity
        // The gift item is expected to open the remote-config default link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to "https://www.example.com/", open.action to open.dataString)
    }

    @Test
    fun backAsksForARatingUntilTheUserContinuedOnce() {
        val first = Device.launchMain()
        first.onBackPressed()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        assertTrue(first.isFinishing)
        // The negative button closes the screen but leaves RATE_APP false, so the next back press
        // asks again.
        assertFalse(TinyDB(app).getBoolean("RATE_APP"))

        val second = Device.launchMain()
        second.onBackPressed()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The positive button opens the store page and stores RATE_APP as true.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(second.isFinishing && TinyDB(app).getBoolean("RATE_APP"))

        val third = Device.launchMain()
        val dialog = ShadowDialog.getLatestDialog()
        third.onBackPressed()
        assertTrue(third.isFinishing)
        // The latest dialog is the same object as before back was pressed, so no rating dialog was
        // shown this time.
        assertTrue(dialog === ShadowDialog.getLatestDialog())
    }
}
