/*
 * Dagger module that builds one factory per view model, handing each the injected singletons it
 * needs. The media factory gets the WhatsApp media folder on shared external storage as its source
 * and the app's own external files folder as its destination. The settings factory gets that same
 * app folder as its source, so both factories work on one folder.
 */
package com.quavolor.statusdownloader.module

import android.content.Context
import android.os.Environment

import com.quavolor.statusdownloader.database.MediaItemDao
import com.quavolor.statusdownloader.database.TinyDB
import com.quavolor.statusdownloader.managers.PreviewManager
import com.quavolor.statusdownloader.managers.SettingsManager
import com.quavolor.statusdownloader.viewmodel.ImageViewModel
import com.quavolor.statusdownloader.viewmodel.MainViewModel
import com.quavolor.statusdownloader.viewmodel.MediaViewModel
import com.quavolor.statusdownloader.viewmodel.SettingsViewModel
import com.quavolor.statusdownloader.viewmodel.VideoViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import dagger.Module
import dagger.Provides

import java.io.File

import javax.inject.Singleton

@Module
class ViewModelFactoryModule {

    @Singleton
    @Provides
    fun provideMainViewModelFactory(
        tinyDB: TinyDB,
        firebaseRemoteConfig: FirebaseRemoteConfig,
    ): MainViewModel.Factory {
        return MainViewModel.Factory(tinyDB, firebaseRemoteConfig)
    }

    @Singleton
    @Provides
    fun provideMediaViewModelFactory(
        context: Context,
        mediaItemDao: MediaItemDao,
        previewManager: PreviewManager
    ): MediaViewModel.Factory {
        // Built from the root of shared storage, so for example /storage/emulated/0 gives
        // /storage/emulated/0/WhatsApp/Media; nothing here checks that it exists.
        val sourceDir = File(
            Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media"
        )
        // getExternalFilesDir returns null when shared storage is unavailable, and that null is
        // passed on unchanged.
        val destinationDir =
            context.getExternalFilesDir(null)
        return MediaViewModel.Factory(mediaItemDao, sourceDir, destinationDir, previewManager)
    }

    @Singleton
    @Provides
    fun provideImageViewModelFactory(previewManager: PreviewManager): ImageViewModel.Factory {
        return ImageViewModel.Factory(previewManager)
    }

    @Singleton
    @Provides
    fun provideVideoViewModelFactory(
        settingsManager: SettingsManager,
        previewManager: PreviewManager
    ): VideoViewModel.Factory {
        return VideoViewModel.Factory(settingsManager, previewManager)
    }

    @Singleton
    @Provides
    fun provideSettingsViewModelFactory(
        mediaItemDao: MediaItemDao,
        settingsManager: SettingsManager,
        context: Context
    ): SettingsViewModel.Factory {
        val sourceDir =
            context.getExternalFilesDir(null)
        return SettingsViewModel.Factory(mediaItemDao, settingsManager, sourceDir)
    }
}
