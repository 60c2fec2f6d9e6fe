/*
 * Declares the single Dagger graph for the app, built from the two listed modules. Each inject
 * method fills the @Inject members of the object passed to it. StatusDownloaderApplication builds
 * this component once and holds it, and the listed activities, fragments and view call it to
 * receive their dependencies.
 */
package com.quavolor.statusdownloader

import com.quavolor.statusdownloader.module.StatusDownloaderModule
import com.quavolor.statusdownloader.module.ViewModelFactoryModule
import com.quavolor.statusdownloader.view.activity.ActivityBase
import com.quavolor.statusdownloader.view.activity.ActivityImagePreview
import com.quavolor.statusdownloader.view.activity.ActivityMain
import com.quavolor.statusdownloader.view.activity.ActivityVideoPreview
import com.quavolor.statusdownloader.view.custom.SettingItemView
import com.quavolor.statusdownloader.view.fragment.FragmentBase
import com.quavolor.statusdownloader.view.fragment.FragmentMedia
import com.quavolor.statusdownloader.view.fragment.FragmentSettings

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [StatusDownloaderModule::class, ViewModelFactoryModule::class])
interface AppComponent {
    /**
     * Dagger injects only the members declared on the parameter's type, so a subclass passed here
     * receives ActivityBase's fields and not its own.
     */
    fun inject(activityBase: ActivityBase)
    fun inject(fragmentBase: FragmentBase)
    fun inject(activityMain: ActivityMain)
    fun inject(activityImagePreview: ActivityImagePreview)
    fun inject(fragmentSettings: FragmentSettings)
    fun inject(fragmentMedia: FragmentMedia)
    fun inject(settingItemView: SettingItemView)
    fun inject(statusDownloaderApplication: StatusDownloaderApplication)
    fun inject(activityVideoPreview: ActivityVideoPreview)
}
