/*
 * Base for the app's activities: onCreate fills the analytics and TinyDB fields from the
 * application component, autoDispose gathers Rx subscriptions, and onDestroy clears them all
 * together. Subclasses must call super.onCreate before using tinyDB or mFirebaseAnalytics, because
 * injection happens there.
 */
package com.quavolor.statusdownloader.view.activity

import android.os.Build
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.quavolor.statusdownloader.StatusDownloaderApplication
import com.quavolor.statusdownloader.database.TinyDB
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import javax.inject.Inject

open class ActivityBase:AppCompatActivity() {

    /**
     * clear() in onDestroy disposes every added subscription, and the container can still accept
     * more afterwards.
     */
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var mFirebaseAnalytics : FirebaseAnalytics

    @Inject
    lateinit var tinyDB: TinyDB

    /**
     * Created on first use; the no-argument Handler binds to the looper of the thread that first
     * reads it.
     */
    protected val handler by lazy { Handler() }

    protected fun autoDispose( disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusDownloaderApplication.appComponent.inject(this)
    }

    fun finishActivity(){
        // Above LOLLIPOP the exit transition plays before the activity finishes; otherwise it
        // closes with plain finish().
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

}
