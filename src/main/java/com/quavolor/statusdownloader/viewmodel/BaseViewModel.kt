package com.quavolor.statusdownloader.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base for the app's view models. Subscriptions passed to autoDispose live until the view model is
 * cleared.
 */
abstract class BaseViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    abstract fun mainViewCreated()
    abstract fun mainViewDestroyed()
    abstract fun mainViewResume()

    protected fun autoDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        // clear disposes every added subscription but leaves the composite able to take new ones,
        // which dispose would not.
        compositeDisposable.clear()
        super.onCleared()
    }
}
