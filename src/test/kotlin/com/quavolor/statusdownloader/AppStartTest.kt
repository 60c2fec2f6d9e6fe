/*
 * Robolectric tests of a cold start. They check that the application component and notification
 * channel exist and that the splash hands over to the main screen after its delay. They also check
 * that the first main launch stores default settings, schedules a daily alarm and asks for storage
 * permission before any tabs appear. Each test first runs Device.startProcess, so library state
 * left by earlier tests in the shared class loader is reset.
 */
package com.quavolor.statusdownloader

import android.app.AlarmManager
import android.app.NotificationManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.quavolor.statusdownloader.Device.mediaTabs
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.view.activity.ActivityMain
import com.quavolor.statusdownloader.view.activity.ActivitySplash
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Device.startProcess()

    @Test
    fun applicationStartsAndSplashOpensMainAfterItsDelay() {
        assertNotNull(StatusDownloaderApplication.appComponent)
        // The channel id is expected to be the package name, a hyphen and the app name. The daily
        // notification in MainScreenTest uses the same id.
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel("${app.packageName}-${app.getString(R.string.app_name)}")
        assertNotNull(channel)
        // Reports an UndeliverableException to RxJava's global error hook. The test expects the
        // app's startup to absorb it instead of failing the run.
        RxJavaPlugins.onError(UndeliverableException(IllegalStateException()))

        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        // At 1400 ms nothing has started, and 100 ms later the main screen has, so the handover
        // must fall between 1400 and 1500 ms.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(app).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(ActivityMain::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchSetsDefaultsAlarmAndAsksPermissionBeforeShowingTabs() {
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val tinyDB = TinyDB(app)
        assertTrue(tinyDB.getBoolean("AutoPlay") && tinyDB.getBoolean("Notification"))
        // single() also asserts there is exactly one alarm, so scheduling twice on first launch
        // fails here.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        val time = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(9 to 30, time[Calendar.HOUR_OF_DAY] to time[Calendar.MINUTE])

        // Without storage permission, the first launch starts the permission library's activity
        // and leaves the pager without an adapter.
        assertEquals("com.karumi.dexter.DexterActivity", shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(main.findViewById<ViewPager2>(R.id.activityMainViewPager).adapter)

        Device.grantStoragePermission()
        // A fresh main screen is launched after the grant, because the first one was built while
        // permission was still missing.
        val granted = Device.launchMain()
        val tabs = granted.findViewById<TabLayout>(R.id.activityMainTabLayout)
        assertEquals(listOf("Images", "Videos", "Settings"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // Three tabs are shown, but only the first two are media fragments.
        assertEquals(2, granted.mediaTabs().size)
    }
}
