/*
 * Robolectric tests of the image and video previews opened by tapping a tab's cell. They cover
 * paging with an "n of m" counter and the save, share, set-as and repost actions. They also cover
 * video playback fed by a prepared MediaPlayer, AutoPlay, the controls hiding, and banner and
 * interstitial ads. Robolectric only records a started activity, so each preview is built from the
 * intent the tap produced.
 */
package com.quavolor.statusdownloader

import android.content.Intent
import android.media.MediaPlayer
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdView
import com.ortiz.touchview.TouchImageView
import com.quavolor.statusdownloader.Device.items
import com.quavolor.statusdownloader.Device.list
import com.quavolor.statusdownloader.Device.mediaTabs
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.managers.SettingsManager
import com.quavolor.statusdownloader.view.activity.ActivityImagePreview
import com.quavolor.statusdownloader.view.activity.ActivityMain
import com.quavolor.statusdownloader.view.activity.ActivityVideoPreview
import com.quavolor.statusdownloader.view.custom.AdvertView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Device.startProcess()
        Device.grantStoragePermission()
    }

    /** Taps the cell at [position] of the tab and returns the intent the tap started. */
    private fun tap(main: ActivityMain, tab: Int, position: Int): Intent {
        val fragment = main.mediaTabs()[tab]
        // Waits until every item has a laid-out cell, so getChildAt(position) exists. Older starts
        // are then cleared, so nextStarted returns this tap's intent.
        Device.runUntil { fragment.list().childCount == fragment.items().size }
        shadowOf(app).clearNextStartedActivities()
        fragment.list().getChildAt(position).performClick()
        return Device.nextStarted()
    }

    @Test
    fun imagePreviewPagesAllImagesWithCounterAndActs() {
        Device.postStatuses("status-1.jpg", "status-2.jpg")
        // Tapping the second image opens the preview on it, so the counter must read 2 of 2 and
        // the pager must sit at index 1.
        val intent = tap(Device.launchMain(), 0, 1)
        val preview = Robolectric.buildActivity(ActivityImagePreview::class.java, intent).setup().get()
        val counter = preview.findViewById<TextView>(R.id.activityImagePreviewViewToolbarText)
        val pager = preview.findViewById<ViewPager2>(R.id.activityImagePreviewViewViewPager)
        Device.runUntil { counter.text == "2 of 2" }
        assertEquals(1, pager.currentItem)
        // The first page is inside the pager's inner RecyclerView and must be a zoomable
        // TouchImageView.
        assertTrue((pager.getChildAt(0) as RecyclerView).getChildAt(0) is TouchImageView)
        pager.currentItem = 0
        Device.runUntil { counter.text == "1 of 2" }

        val menu = preview.findViewById<Toolbar>(R.id.activityImagePreviewViewToolbar).menu
        menu.performIdentifierAction(R.id.menu_item_save, 0)
        Device.runUntil { Device.texts(preview.window.decorView).contains(app.getString(R.string.label_saved_to_gallery)) }
        // Save ran while the pager was at index 0. The file named after the first item in the
        // preview's BK_LIST_MEDIA_ITEM extra must appear in public DCIM.
        val shown = preview.intent.getParcelableArrayListExtra<com.quavolor.statusdownloader.model.MediaItem>("BK_LIST_MEDIA_ITEM")!![0]
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), File(shown.filePath).name).isFile)

        menu.performIdentifierAction(R.id.menu_item_share, 0)
        val share = Device.nextStarted()
        assertEquals(Intent.ACTION_SEND to "image/*", share.action to share.type)
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // Sharing must use a content URI from the app's FileProvider authority, the package name
        // plus .provider, not a file path.
        assertEquals("content" to "${app.packageName}.provider", uri.scheme to uri.authority)
        menu.performIdentifierAction(R.id.menu_item_set_as, 0)
        assertEquals(Intent.ACTION_ATTACH_DATA, Device.nextStarted().action)
        menu.performIdentifierAction(R.id.menu_item_repost, 0)
        // Repost must target the messaging app by its package.
        assertEquals("com.whatsapp", Device.nextStarted().`package`)
    }

    @Test
    fun videoPreviewPlaysWithControlsThatFollowTheList() {
        Device.postStatuses("status-3.mp4")
        // A second video is copied from the first, giving two items so previous and next can be
        // checked.
        File(Device.statusFolder, "status-3.mp4").copyTo(File(Device.statusFolder, "status-4.mp4"))
        val main = Device.launchMain()
        main.findViewById<ViewPager2>(R.id.activityMainViewPager).currentItem = 1
        Device.runUntil { main.mediaTabs()[1].items().size == 2 }
        val preview = Robolectric.buildActivity(ActivityVideoPreview::class.java, tap(main, 1, 0)).setup().get()
        val counter = preview.findViewById<TextView>(R.id.activityVideoPreviewViewToolbarText)
        val previous = preview.findViewById<View>(R.id.activityVideoPreviewViewPlayPrevious)
        val next = preview.findViewById<View>(R.id.activityVideoPreviewViewPlayNext)
        val controls = preview.findViewById<View>(R.id.activityVideoPreviewViewVideoControls)
        val video = preview.findViewById<VideoView>(R.id.activityVideoPreviewViewVideoView)
        assertEquals("1 of 2", counter.text)
        // At the first of two videos, previous is disabled and next is enabled.
        assertFalse(previous.isEnabled)
        assertTrue(next.isEnabled)
        assertEquals(main.mediaTabs()[1].items()[0].filePath, shadowOf(video).videoPath)
        // The set-as action is hidden for videos.
        assertFalse(preview.findViewById<Toolbar>(R.id.activityVideoPreviewViewToolbar).menu.findItem(R.id.menu_item_set_as).isVisible)

        // The device's player reports the track ready; AutoPlay is on since the first launch.
        val player = MediaPlayer()
        // The shadow player needs media info for the path before prepare succeeds: a 2000 ms
        // duration and no preparation delay. The prepared player is then passed to the VideoView's
        // listener by hand.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shadowOf(video).videoPath), ShadowMediaPlayer.MediaInfo(2000, 0))
        player.setDataSource(shadowOf(video).videoPath)
        player.prepare()
        shadowOf(video).onPreparedListener.onPrepared(player)
        assertTrue(video.isPlaying)
        // The 2000 ms duration is shown as 00:02.
        Device.runUntil { preview.findViewById<TextView>(R.id.activityVideoPreviewViewTime).text == "00:02" }
        // While the video plays, the controls hide by themselves, and a touch on the video shows
        // them again.
        Device.runUntil { controls.visibility == View.INVISIBLE }
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(View.VISIBLE, controls.visibility)

        // With AutoPlay off, the next track waits for the play control, and one tap plays it.
        TinyDB(app).putBoolean(SettingsManager.SettingItem.AutoPlay.name, false)
        next.performClick()
        Device.runUntil { counter.text == "2 of 2" }
        assertTrue(previous.isEnabled)
        assertFalse(next.isEnabled)
        // The same prepared player stands in for the second track's preparation.
        shadowOf(video).onPreparedListener.onPrepared(player)
        preview.findViewById<View>(R.id.activityVideoPreviewViewPlayCurrent).performClick()
        assertTrue(video.isPlaying)
    }

    @Test
    fun bannersShowAndEveryFourthPreviewLoadsAnInterstitial() {
        Device.postStatuses("status-1.jpg")
        val intent = tap(Device.launchMain(), 0, 0)
        // Four previews are built from the same intent. The private interstitialAd field is read
        // on each one to see which loaded an interstitial.
        val loaded = (1..4).map {
            val preview = Robolectric.buildActivity(ActivityImagePreview::class.java, intent).setup().get()
            assertTrue(preview.findViewById<AdvertView>(R.id.activityImagePreviewViewAdvertView).getChildAt(0) is AdView)
            ActivityImagePreview::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }.get(preview) != null
        }
        // Only the fourth preview loads one, and the AD_FREQ counter in TinyDB is back at 0
        // afterwards.
        assertEquals(listOf(false, false, false, true), loaded)
        assertEquals(0, TinyDB(app).getInt("AD_FREQ"))
    }
}
