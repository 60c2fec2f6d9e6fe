/*
 * Tests VideoViewModel's track controls, built by the factory over a SettingsManager on the test's
 * TinyDB and a PreviewManager. The test observers are subscribed in field initializers, before any
 * items are loaded, so they see every control state. load(count) hands the view model count VIDEO
 * items. The tests then check previous/next enabling at the ends, play/pause toggling, and playing
 * on prepare only when AutoPlay is stored true.
 */
package com.quavolor.statusdownloader.viewmodel

import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.managers.PreviewManager
import com.quavolor.statusdownloader.managers.SettingsManager
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.model.MediaItem
import com.quavolor.statusdownloader.model.PlayerControlState.Disabled
import com.quavolor.statusdownloader.model.PlayerControlState.Enabled
import com.quavolor.statusdownloader.model.PlayerControlState.Pause
import com.quavolor.statusdownloader.model.PlayerControlState.Play
import com.quavolor.statusdownloader.module.ViewModelFactoryModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val tinyDB = TinyDB(app)
    private val viewModel = ViewModelFactoryModule()
        .provideVideoViewModelFactory(SettingsManager(tinyDB), PreviewManager(app))
        .create(VideoViewModel::class.java)
    /**
     * Field initializers run in order, so these subscriptions exist once the view model does and
     * before each test calls load.
     */
    private val previous = viewModel.previousTrackControlChanges.test()
    private val current = viewModel.currentTrackControlChanges.test()
    private val next = viewModel.nextTrackControlChanges.test()
    private val plays = viewModel.mediaVideoPlays.test()

    /**
     * For example, load(3) gives ids 0, 1 and 2, with paths /Statuses/v0.mp4 to /Statuses/v2.mp4
     * and names v0 to v2.
     */
    private fun load(count: Int) = viewModel.setMediaItems(ArrayList((0 until count).map {
        MediaItem(it, "/Statuses/v$it.mp4", "v$it", ContentType.VIDEO, "", 1L)
    }))

    @Test
    fun previousIsDisabledAtTheFirstAndNextAtTheLast() {
        load(3)
        assertEquals(Disabled to Enabled, previous.values().last() to next.values().last())
        // Two next clicks move from index 0 to index 2, the last of three, which enables previous
        // and disables next.
        viewModel.nextTrackControlClicked()
        viewModel.nextTrackControlClicked()
        assertEquals(Enabled to Disabled, previous.values().last() to next.values().last())
    }

    @Test
    fun currentTrackControlTogglesPlayAndPause() {
        load(2)
        val pauses = viewModel.mediaVideoPause.test()
        // The first click plays once and sets the control to Pause, the next action. The second
        // click pauses once and sets it back to Play.
        viewModel.currentTrackControlClicked()
        assertEquals(1 to 0, plays.valueCount() to pauses.valueCount())
        assertEquals(Pause, current.values().last())
        viewModel.currentTrackControlClicked()
        assertEquals(1 to 1, plays.valueCount() to pauses.valueCount())
        assertEquals(Play, current.values().last())
    }

    @Test
    fun aPreparedTrackPlaysOnlyWithAutoPlayOn() {
        load(2)
        viewModel.videoTrackPrepared()
        assertEquals(0 to Play, plays.valueCount() to current.values().last())
        // The same view model must read AutoPlay anew on the next prepare: before this write,
        // prepare plays nothing and leaves Play; after it, prepare plays once and shows Pause.
        tinyDB.putBoolean(SettingsManager.SettingItem.AutoPlay.name, true)
        viewModel.videoTrackPrepared()
        assertEquals(1 to Pause, plays.valueCount() to current.values().last())
    }
}
