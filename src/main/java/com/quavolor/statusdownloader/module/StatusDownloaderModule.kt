/*
 * Dagger module that builds app-wide singletons from the Application passed to its constructor.
 * That Application is provided both as itself and as Context. The Context feeds analytics, the
 * Room database, TinyDB, PreviewManager and the clipboard service, while the DAO comes from the
 * database and SettingsManager comes from TinyDB. Remote config is set up and its fetch is started
 * as a side effect of being provided, so this happens the first time it is requested.
 */
package com.quavolor.statusdownloader.module

import android.app.Application
import android.content.ClipboardManager
import android.content.Context

import androidx.room.Room

import com.quavolor.statusdownloader.R
import com.quavolor.statusdownloader.database.Database
import com.quavolor.statusdownloader.database.MediaItemDao
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.managers.PreviewManager
import com.quavolor.statusdownloader.managers.SettingsManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import timber.log.Timber

@Module
class StatusDownloaderModule(val app: Application) {

    @Singleton
    @Provides
    fun provideApplication(): Application {
        return app
    }

    @Singleton
    @Provides
    fun provideContext(): Context {
        return app
    }

    @Singleton
    @Provides
    fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }

    @Singleton
    @Provides
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig {
        val firebaseRemoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // 43200 seconds limits real server fetches to one per 12 hours; earlier fetches reuse
            // cached values.
            minimumFetchIntervalInSeconds = 43200
            fetchTimeoutInSeconds = 120
        }
        // Settings, defaults and the fetch run asynchronously and are not awaited, so callers get
        // the object at once and may read defaults until activation ends.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener {
                Timber.d("Remote config loaded successfully")
            }
            .addOnCanceledListener {
                Timber.d("Remote config cancelled")
            }
            .addOnFailureListener {
                Timber.d("Remote config failed to load $it")
            }
        return firebaseRemoteConfig
    }

    @Singleton
    @Provides
    fun providePlayItDatabase(context: Context): Database {
        // Opening a version 1 database file applies MIGRATION_1_2 to bring it to version 2.
        return Room.databaseBuilder(context, Database::class.java, "status_downloader_database")
            .addMigrations(Database.MIGRATION_1_2).build()
    }

    @Singleton
    @Provides
    fun provideMediaItemDao(db: Database): MediaItemDao {
        return db.mediaItemDao()
    }

    @Singleton
    @Provides
    fun provideTinyDb(context: Context): TinyDB {
        return TinyDB(context)
    }

    @Singleton
    @Provides
    fun provideSettingsManager(tinyDB: TinyDB) = SettingsManager(tinyDB)

    @Singleton
    @Provides
    fun providePreviewManager(context: Context) = PreviewManager(context)

    @Singleton
    @Provides
    fun provideClipboardManager(context : Context): ClipboardManager{
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }
}
