/*
 * Sets up process-wide services when the app starts. It builds the Dagger component and keeps it
 * in a companion property, registers the notification channel that AlarmNotificationReceiver posts
 * to, and installs a global RxJava error handler. MultiDex is installed in attachBaseContext,
 * which runs before onCreate, so the setup that follows can load classes from any dex file.
 */
package com.quavolor.statusdownloader

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.multidex.MultiDex

import com.quavolor.statusdownloader.module.StatusDownloaderModule

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException
import java.net.SocketException

import timber.log.Timber

class StatusDownloaderApplication : Application() {

    companion object {
        /**
         * This is assigned only in onCreate, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appComponent: AppComponent
            private set
    }

    override fun onCreate() {
        super.onCreate()

        Timber.plant(Timber.DebugTree())

        appComponent = DaggerAppComponent.builder()
            .statusDownloaderModule(StatusDownloaderModule(this)).build()
        appComponent.inject(this)

        createNotificationChannel(this, getString(R.string.app_name))

        // Errors that Rx cannot hand to a subscriber, for example after disposal, arrive here. The
        // listed kinds are dropped, and any other error is rethrown, which crashes the app.
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException) {
                // Ignore undeliverable exceptions
                return@setErrorHandler
            }

            if (e is IOException || e is SocketException) {
                // Ignore network and I/O errors
                return@setErrorHandler
            }

            if (e is InterruptedException) {
                // Ignore interrupted blocking code
                return@setErrorHandler
            }
            throw RuntimeException("Unexpected Throwable in RxJavaPlugins error handler", e)
        }

    }

    private fun createNotificationChannel(context: Context, name: String) {
        // Notification channels exist only from API 26, and older versions post notifications
        // without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // This uses the same format as the receiver: the package name, a hyphen, then the app
            // name.
            val CHANNEL_ID = context.packageName + "-" + name
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.description = name
            channel.setShowBadge(false)

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
