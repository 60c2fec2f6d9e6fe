/*
 * Tests SettingsViewModel built by the factory over the DAO, a SettingsManager wrapping the test's
 * TinyDB, and the application. One test maps each notification toggle to the value stored when the
 * toggle arrives, which shows whether the store changed first. The other fills a Statuses folder
 * under the external files dir and the database, confirms clear cache, waits for success, and
 * counts rows by their deleted flag.
 */
package com.quavolor.statusdownloader.viewmodel

import com.quavolor.statusdownloader.Device
import com.quavolor.statusdownloader.database.MediaItemEntity
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.managers.SettingsManager
import com.quavolor.statusdownloader.managers.SettingsManager.SettingItem
import com.quavolor.statusdownloader.model.ContentType
import com.quavolor.statusdownloader.module.StatusDownloaderModule
import com.quavolor.statusdownloader.module.ViewModelFactoryModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import io.reactivex.schedulers.Schedulers.io
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val tinyDB = TinyDB(app)
    private val dao = StatusDownloaderModule(app).providePlayItDatabase(app).mediaItemDao()
    private val viewModel = ViewModelFactoryModule()
        .provideSettingsViewModelFactory(dao, SettingsManager(tinyDB), app)
        .create(SettingsViewModel::class.java)

    @Test
    fun notificationToggleFlipsTheStoredValueBeforeTellingTheAlarm() {
        val key = SettingItem.Notification.name
        // The map reads TinyDB at the moment each toggle is emitted. So true then false means the
        // first selection had already stored true, and the second had already stored false.
        val toggles = viewModel.dailyNotificationToggles.map { tinyDB.getBoolean(key) }.test()
        viewModel.settingItemSelected(SettingItem.Notification)
        viewModel.settingItemSelected(SettingItem.Notification)
        toggles.assertValues(true, false)
    }

    @Test
    fun clearCacheMarksEveryRowDeletedAndDeletesTheStatusesFolder() {
        val folder = File(app.getExternalFilesDir(null), "Statuses").apply { mkdirs() }
        listOf(ContentType.IMAGE, ContentType.VIDEO).forEach {
            val file = File(folder, "s-$it").apply { writeText("x") }
            dao.insert(MediaItemEntity(mediaTitle = file.name, mediaPath = file.path, mediaContentType = it,
                mediaCreateDate = "Mon Jan 01", mediaUpdateDate = 1L)).subscribeOn(io()).blockingGet()
        }
        val cleared = viewModel.clearCacheSuccessful.test()
        viewModel.clearCacheConfirmClicked()
        Device.runUntil { cleared.valueCount() == 1 }
        // rows(false) counts live rows and rows(true) counts rows marked deleted; after clearing,
        // the expected counts are 0 and 2.
        val rows = { deleted: Boolean -> dao.getMediaItems(deleted).subscribeOn(io()).blockingGet().size }
        assertEquals(0 to 2, rows(false) to rows(true))
        assertFalse(folder.exists())
    }
}
