package com.quavolor.statusdownloader.view.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quavolor.statusdownloader.StatusDownloaderApplication
import com.quavolor.statusdownloader.database.TinyDB
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Base for app fragments. It injects shared dependencies and ties Rx subscriptions to the
 * fragment's lifetime.
 */
open class FragmentBase : Fragment() {

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var tinyDB: TinyDB

    private val compositeDisposable = CompositeDisposable()

    /**
     * Subscriptions registered here are cleared in onDestroyView, so view-bound streams end with
     * the view that they update.
     */
    protected fun Disposable.autoDispose() {
        compositeDisposable.add(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected fields are unavailable before onCreate; touching them earlier throws
        // UninitializedPropertyAccessException.
        StatusDownloaderApplication.appComponent.inject(this)
    }

    override fun onDestroyView() {
        // clear() rather than dispose() keeps the container usable for the next view.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
