/*
 * Tests MainViewModel's start-up against a shadowed Remote Config. The Config annotation installs
 * ServedConfig for FirebaseRemoteConfig and instruments that package, so getString answers every
 * key with the companion's served text. created builds a view model over the test's TinyDB and the
 * module's config, then sets the served text. Each test subscribes to an output stream and then
 * calls mainViewCreated, which is where the defaults, the daily notification and the gift toggle
 * are checked.
 */
package com.quavolor.statusdownloader.viewmodel

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quavolor.statusdownloader.Device
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.managers.SettingsManager.SettingItem
import com.quavolor.statusdownloader.module.StatusDownloaderModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainViewModelTest.ServedConfig::class], instrumentedPackages = ["com.google.firebase.remoteconfig"])
class MainViewModelTest {

    /** Plays the Remote Config server, which serves [served] for sponsored_links. */
    @Implements(FirebaseRemoteConfig::class)
    class ServedConfig {
        @Implementation
        fun getString(key: String): String = served

        /**
         * Companion state shared by every ServedConfig and every test; it keeps its last value
         * until the next created call replaces it.
         */
        companion object { var served = "" }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val tinyDB = TinyDB(app)
    /**
     * Device.startProcess runs before the module provides the config; let discards its result and
     * keeps only the provided config.
     */
    private val config = Device.startProcess().let { StatusDownloaderModule(app).provideFirebaseRemoteConfig() }

    /**
     * The served text is set after construction but before the tests call mainViewCreated, so the
     * shadow answers with it whenever the view model asks from then on.
     */
    private fun created(served: String = """{"sponsored_links":[]}""") = MainViewModel(tinyDB, config).also { ServedConfig.served = served }

    @Test
    fun firstLaunchStoresDefaultsAndSetsTheNotificationOnce() {
        val first = created()
        val sets = first.dailyNotificationSets.test()
        first.mainViewCreated()
        sets.assertValueCount(1)
        assertEquals(true to true, tinyDB.getBoolean(SettingItem.AutoPlay.name) to tinyDB.getBoolean(SettingItem.Notification.name))

        // With Notification now stored false, a second view model must emit no notification set
        // and leave false in place rather than restore the default true.
        tinyDB.putBoolean(SettingItem.Notification.name, false)
        val second = created()
        val secondSets = second.dailyNotificationSets.test()
        second.mainViewCreated()
        secondSets.assertNoValues()
        assertEquals(false, tinyDB.getBoolean(SettingItem.Notification.name))
    }

    @Test
    fun malformedSponsoredLinksLeaveTheGiftAlone() {
        // The JSON is cut off inside the first link, so the gift toggle must stay silent rather
        // than emit.
        val viewModel = created("""{"sponsored_links":[{"title":""")
        val gift = viewModel.giftMenuItemToggles.test()
        viewModel.mainViewCreated()
        gift.assertNoValues()
    }

    @Test
    fun anEmptyLinkHidesTheGift() {
        // One well-formed link whose link field is empty yields a single false toggle.
        val viewModel = created("""{"sponsored_links":[{"title":"Empty","type":"link","link":""}]}""")
        val gift = viewModel.giftMenuItemToggles.test()
        viewModel.mainViewCreated()
        gift.assertValues(false)
    }
}
