/*
 * Robolectric tests of the Images and Videos tabs. Posted statuses are copied into the app's
 * external files, split by content type and listed in a two-column grid. Empty or unpermitted tabs
 * show a tappable message. The tests also cover swipe refresh, a tab whose view is rebuilt, and
 * marking items to share and delete. Each test resets process state first, and permission is
 * granted before launchMain, which waits until the first tab has discovered its items.
 */
package com.quavolor.statusdownloader

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.quavolor.statusdownloader.Device.discovered
import com.quavolor.statusdownloader.Device.items
import com.quavolor.statusdownloader.Device.list
import com.quavolor.statusdownloader.Device.mediaTabs
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.view.activity.ActivityImagePreview
import com.quavolor.statusdownloader.view.activity.ActivityMain
import com.quavolor.statusdownloader.view.fragment.FragmentMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaTabsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Device.startProcess()

    /**
     * Selects the second media tab in the pager and waits until it has discovered its items, then
     * returns that fragment.
     */
    private fun ActivityMain.openVideos() = mediaTabs()[1].also {
        findViewById<ViewPager2>(R.id.activityMainViewPager).currentItem = 1
        Device.runUntil { it.discovered() }
    }

    /**
     * A tab shows this view when it has nothing to list, and its text tells which case applies.
     */
    private fun message(main: ActivityMain, tab: Int): TextView =
        main.mediaTabs()[tab].requireView().findViewById(R.id.fragmentMediaMessageTextView)

    @Test
    fun imageTabCopiesStoresAndListsImagesWithTheirDate() {
        Device.grantStoragePermission()
        Device.postStatuses("status-1.jpg", "status-3.mp4")
        val images = Device.launchMain().mediaTabs()[0]

        // Only the jpg is listed here, because the mp4 belongs to the video tab. The file name is
        // expected without its extension.
        val item = images.items().single()
        assertEquals("status-1" to ContentType.IMAGE, item.fileName to item.contentType)
        // The item points at the copy under the app's external files Statuses folder, not at the
        // original in the status folder.
        assertEquals(File(app.getExternalFilesDir(null), "Statuses/status-1.jpg").path, item.filePath)
        assertTrue(File(item.filePath).isFile)
        assertEquals(2, (images.list().layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        val cell = images.list().getChildAt(0)
        // The cell's metadata text must match the item's fileCreationDate string exactly.
        assertEquals(item.fileCreationDate, cell.findViewById<TextView>(R.id.mediaItemViewMetadataTextView).text)

        Device.postStatuses("status-2.jpg")
        // SwipeRefreshLayout has no public way to fire its listener, so the test reads the private
        // mListener field and calls onRefresh as a swipe would.
        val refresh = images.requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentMediaSwipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh must find status-2, which was posted after the first discovery, bringing the
        // list to two images.
        Device.runUntil { images.items().size == 2 }
    }

    @Test
    fun emptyTabsShowTheirMessageAndWithoutPermissionTheMessageAsksAgain() {
        Device.grantStoragePermission()
        Device.postStatuses("status-1.jpg")
        val main = Device.launchMain()
        main.openVideos()
        // Only an image was posted, so the video tab is empty and shows its no-video message.
        assertEquals(app.getString(R.string.error_no_video), message(main, 1).text)

        // Permission is revoked and the original is deleted, then cacheCleared makes the tab
        // discover again. The tab is then expected to show the no-permission message.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(Device.statusFolder, "status-1.jpg").delete()
        main.mediaTabs()[1].cacheCleared()
        Device.runUntil { message(main, 1).text == app.getString(R.string.error_no_permission) }
        // Earlier starts are cleared, so nextStarted returns only what the message tap launches:
        // the permission library's activity.
        shadowOf(app).clearNextStartedActivities()
        message(main, 1).performClick()
        assertEquals("com.karumi.dexter.DexterActivity", Device.nextStarted().component!!.className)
    }

    @Test
    fun statusesPostedAfterTheTabOpenedAreFoundWhenTheMessageIsTapped() {
        Device.grantStoragePermission()
        val main = Device.launchMain()
        // Nothing has been posted, so the image tab opens on its no-image message.
        assertEquals(app.getString(R.string.error_no_image), message(main, 0).text)

        Device.postStatuses("status-1.jpg")
        // Tapping the message runs discovery again, which finds the status posted after the tab
        // opened.
        message(main, 0).performClick()
        Device.runUntil { main.mediaTabs()[0].items().map { it.fileName } == listOf("status-1") }
    }

    @Test
    fun aTabWhoseViewIsMadeAgainOpensOnePreviewPerTap() {
        Device.grantStoragePermission()
        Device.postStatuses("status-1.jpg")
        val main = Device.launchMain()
        // A separate image tab is added, then detached and attached again. This destroys and
        // rebuilds its view while keeping the fragment, so listeners set on view creation run
        // twice.
        val tab = FragmentMedia.instantiate(ContentType.IMAGE)
        val fragments = main.supportFragmentManager
        fragments.beginTransaction().add(android.R.id.content, tab).commitNow()
        fragments.beginTransaction().detach(tab).commitNow()
        fragments.beginTransaction().attach(tab).commitNow()
        Device.runUntil { tab.list().childCount == 1 }

        shadowOf(app).clearNextStartedActivities()
        tab.list().getChildAt(0).performClick()
        assertEquals(ActivityImagePreview::class.java.name, Device.nextStarted().component!!.className)
        // No second activity is queued, so one tap opened exactly one preview despite the rebuilt
        // view.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun videoTabListsVideosWithThePlayIcon() {
        Device.grantStoragePermission()
        Device.postStatuses("status-1.jpg", "status-3.mp4")
        val videos = Device.launchMain().openVideos()

        // Only the mp4 appears in the video tab, with the VIDEO type.
        assertEquals(listOf("status-3" to ContentType.VIDEO), videos.items().map { it.fileName to it.contentType })
        // Cells are laid out after the items arrive, so the test waits for the child view before
        // it reads the play icon.
        Device.runUntil { videos.list().childCount == 1 }
        assertEquals(View.VISIBLE, videos.list().getChildAt(0).findViewById<View>(R.id.mediaItemViewPlayIcon).visibility)
    }

    @Test
    fun markedItemsAreSharedTogetherAndDeletedForGood() {
        Device.grantStoragePermission()
        Device.postStatuses("status-1.jpg", "status-2.jpg")
        val main = Device.launchMain()
        val images = main.mediaTabs()[0]
        val menu = main.findViewById<Toolbar>(R.id.activityMainToolbar).menu
        Device.runUntil { images.list().childCount == 2 }

        // Delete with nothing marked only shows the select-something message.
        menu.performIdentifierAction(R.id.menu_item_delete, 0)
        Device.runUntil { Device.texts(main.window.decorView).contains(app.getString(R.string.message_select_something)) }

        // Long clicks mark both cells. With items marked, delete becomes visible and gift hides.
        images.list().getChildAt(0).performLongClick()
        images.list().getChildAt(1).performLongClick()
        Device.runUntil { images.items().all { it.isMarked } && menu.findItem(R.id.menu_item_delete).isVisible }
        assertFalse(menu.findItem(R.id.menu_item_gift).isVisible)
        assertEquals(View.VISIBLE, images.list().getChildAt(0).findViewById<View>(R.id.mediaItemViewCheckMark).visibility)

        menu.performIdentifierAction(R.id.menu_item_share, 0)
        val share = Device.nextStarted()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        // Both marked images go out in one ACTION_SEND_MULTIPLE intent, and afterwards every mark
        // is cleared.
        assertEquals(2, share.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)

        Device.runUntil { images.items().none { it.isMarked } }
        images.list().getChildAt(0).performLongClick()
        val removed = images.items().first { it.isMarked }
        menu.performIdentifierAction(R.id.menu_item_delete, 0)
        // Delete asks for confirmation in a dialog before removing anything.
        Device.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        Device.runUntil { Device.texts(main.window.decorView).contains(app.getString(R.string.message_removed_successfully)) }
        // The removed item's copied file no longer exists on storage.
        assertFalse(File(removed.filePath).exists())

        // Two rediscoveries in a row must leave exactly one item, the remaining image. The deleted
        // status is not copied back from the status folder, and the repeated run adds no
        // duplicates.
        images.cacheCleared()
        images.cacheCleared()
        Device.runUntil { images.items().map { it.fileName } == listOf(images.items().first().fileName) }
        assertFalse(images.items().any { it.fileName == removed.fileName })
    }
}
