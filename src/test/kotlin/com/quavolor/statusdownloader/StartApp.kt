/*
 * Runs the launch path once under Robolectric and prints what the main screen shows, with no
 * assertions. Sample statuses and the storage permission are set up first. Then the splash
 * activity is built, the looper clock is advanced, and the activity the splash started is built
 * from its intent. The test waits on the media fragments' adapter lists and then prints the tabs,
 * the visible toolbar items and each list.
 */
package com.quavolor.statusdownloader

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.quavolor.statusdownloader.view.activity.ActivityMain
import com.quavolor.statusdownloader.view.activity.ActivitySplash
import com.quavolor.statusdownloader.view.adapters.AdapterMediaItem
import com.quavolor.statusdownloader.view.fragment.FragmentMedia
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app's start on its Robolectric host (`mvn -q test -Dtest=StartApp`): the launcher activity
 * under the real application, with sample statuses in WhatsApp's folder, then the main screen as
 * the user sees it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        Device.startProcess()
        Device.postStatuses("status-1.jpg", "status-2.jpg", "status-3.mp4")
        Device.grantStoragePermission()
        val application = RuntimeEnvironment.getApplication()

        Robolectric.buildActivity(ActivitySplash::class.java).setup()
        // Moves the main looper's clock 1500 ms ahead and runs the work then due, so the next step
        // can take whichever activity intent the splash has started by that point.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        val main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(application).nextStartedActivity)
            .setup().get()

        // A lambda rather than a value, so each call searches the fragment manager again: the
        // second FragmentMedia only appears once the pager moves, and lists().size counts it.
        val lists = { main.supportFragmentManager.fragments.filterIsInstance<FragmentMedia>()
            .map { (it.requireView().findViewById<RecyclerView>(R.id.fragmentMediaRecyclerView).adapter as AdapterMediaItem).mediaItemList } }
        Device.runUntil { lists().firstOrNull()?.isNotEmpty() == true }
        // The Videos tab resumes, and so discovers, once the user opens it.
        main.findViewById<ViewPager2>(R.id.activityMainViewPager).currentItem = 1
        Device.runUntil { lists().size == 2 && lists().all { it.isNotEmpty() } }

        val tabs = main.findViewById<TabLayout>(R.id.activityMainTabLayout)
        val toolbar = main.findViewById<Toolbar>(R.id.activityMainToolbar)
        println("Activity: ${main.javaClass.simpleName}")
        // getTabAt cannot return null here, because the index ranges only over 0 until tabCount.
        println("Tabs: " + (0 until tabs.tabCount).joinToString { tabs.getTabAt(it)!!.text.toString() })
        println("Toolbar: " + (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }
            .filter { it.isVisible }.joinToString { it.title.toString() })
        lists().forEach { items ->
            println("${items.first().contentType} tab:")
            items.forEach { println("  ${it.fileName}  ${it.fileCreationDate}") }
        }
    }
}
