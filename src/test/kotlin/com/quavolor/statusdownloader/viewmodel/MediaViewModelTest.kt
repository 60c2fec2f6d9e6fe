/*
 * Tests MediaViewModel built by ViewModelFactoryModule over the module's database DAO and a
 * PreviewManager. viewModel(type) sets the content type before use. discover subscribes to
 * mediaListLoads, starts discovery, waits for a load newer than those already seen and returns it.
 * The tests cover filtering by type, storing each file once, the selection prompt for an empty
 * selection, and long-click marking.
 */
package com.quavolor.statusdownloader.viewmodel

import com.quavolor.statusdownloader.Device
import com.quavolor.statusdownloader.managers.PreviewManager
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.module.StatusDownloaderModule
import com.quavolor.statusdownloader.module.ViewModelFactoryModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val dao = StatusDownloaderModule(app).providePlayItDatabase(app).mediaItemDao()
    private val factory = ViewModelFactoryModule().provideMediaViewModelFactory(app, dao, PreviewManager(app))

    private fun viewModel(type: ContentType) =
        factory.create(MediaViewModel::class.java).apply { setContentType(type) }

    /** Runs one discovery and returns the list it loads. */
    private fun MediaViewModel.discover() = mediaListLoads.test().let { loads ->
        val before = loads.valueCount()
        startDiscoveringContent()
        Device.runUntil { loads.valueCount() > before }
        loads.values().last()
    }

    @Test
    fun discoveryKeepsOnlyItsOwnContentType() {
        Device.postStatuses("status-1.jpg", "status-3.mp4")
        val images = viewModel(ContentType.IMAGE).discover()
        // Of one jpg and one mp4, only the image comes back, and its fileName is expected without
        // the extension.
        assertEquals(listOf("status-1" to ContentType.IMAGE), images.map { it.fileName to it.contentType })
    }

    @Test
    fun aStatusIsStoredOnceHoweverOftenDiscoveryRuns() {
        Device.postStatuses("status-1.jpg")
        // Discovery runs three times on one view model: one bare start and two discover calls. A
        // fresh view model's discovery must then still load exactly one item.
        viewModel(ContentType.IMAGE).run { startDiscoveringContent(); discover(); discover() }
        assertEquals(1, viewModel(ContentType.IMAGE).discover().size)
    }

    @Test
    fun deleteAndShareWithNothingSelectedAskForASelectionOnlyForTheirType() {
        val viewModel = viewModel(ContentType.IMAGE)
        val messages = viewModel.selectContentMessageShows.test()
        // Calls for VIDEO on an IMAGE view model must emit nothing; the two IMAGE calls then emit
        // one message each, giving a count of 2.
        viewModel.deleteSelectedClicked(ContentType.VIDEO)
        viewModel.shareSelectedClicked(ContentType.VIDEO)
        messages.assertValueCount(0)
        viewModel.deleteSelectedClicked(ContentType.IMAGE)
        viewModel.shareSelectedClicked(ContentType.IMAGE)
        messages.assertValueCount(2)
    }

    @Test
    fun longClickMarksThenUnmarksAndTogglesSelectionMode() {
        Device.postStatuses("status-1.jpg")
        val viewModel = viewModel(ContentType.IMAGE)
        val item = viewModel.discover().single()
        val toggles = viewModel.multipleSelectionToggles.test()
        viewModel.mediaItemLongClicked(item)
        assertEquals(true, item.isMarked)
        viewModel.mediaItemLongClicked(item)
        assertEquals(false, item.isMarked)
        // The first long click turns selection mode on (true) and the second turns it off (false),
        // in step with marking and unmarking the item.
        toggles.assertValues(true, false)
    }
}
