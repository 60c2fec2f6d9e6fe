package com.quavolor.statusdownloader.extensions

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.CompletableEmitter
import io.reactivex.MaybeEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

/**
 * Auto dispose if the exit signal is triggered.
 */
fun Disposable.autoDisposeOnExit(disposeSignal: Observable<Unit>) {
    // take(1) unsubscribes from the signal after its first emission, so later signals are ignored
    // and this subscription does not outlive the first exit.
    disposeSignal
            .take(1)
            .subscribe {
                dispose()
            }
}

/**
 * Dispose if not already disposed.
 */
fun Disposable.safeDispose() {
    // The check skips a second dispose; calling dispose on an already disposed resource is a no-op
    // in RxJava anyway.
    if (!isDisposed) {
        dispose()
    }
}

fun <T> Observable<T>.subscribeAndObserveOnMainThread(onNext: (T) -> Unit): Disposable {
    // Only the downstream onNext runs on the main thread; upstream work keeps whatever scheduler
    // it was subscribed on.
    return observeOn(AndroidSchedulers.mainThread()).subscribe(onNext)
}

/**
 * Throttles first so we don't double-click.
 */
fun View.throttleClicks(): Observable<Unit> {
    // throttleFirst passes the first click and drops any other within 500 ms, timed on the main
    // thread scheduler.
    return clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
}

/**
 * Throttles first so we don't double-click.
 */
fun <T> Observable<T>.throttleClicks(): Observable<T> {
    // Same 500 ms window as the View variant, for streams that already emit click events.
    return throttleFirst(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
}

/**
 * Throttles first so we don't have fast-toggle action.
 */
fun SwitchCompat.throttleToggles(thresholdInMillis: Long = 500): Observable<Boolean> {
    // Each subscription replaces the switch's single checked-change listener, and the listener is
    // cleared on dispose, so only the latest subscriber receives toggles.
    return Observable.create<Boolean> { emitter ->
        setOnCheckedChangeListener { _, checkedState ->
            emitter.onNext(checkedState)
        }
        emitter.setCancellable { setOnCheckedChangeListener(null) }
    }.throttleFirst(thresholdInMillis, TimeUnit.MILLISECONDS)
}

/**
 * Send a success signal to the emitter only if not already disposed.
 */
fun <T> SingleEmitter<T>.onSafeSuccess(t: T) {
    // Skipping the call once the downstream has disposed keeps a late result from being delivered
    // after cancellation.
    if (!isDisposed) {
        onSuccess(t)
    }
}

/**
 * Send an error signal to the emitter only if not already disposed.
 */
fun <T> SingleEmitter<T>.onSafeError(throwable: Throwable) {
    // Skipping the call once the downstream has disposed keeps a late error from being delivered
    // after cancellation.
    if (!isDisposed) {
        onError(throwable)
    }
}


/**
 * Send a success signal to the emitter only if not already disposed.
 */
fun <T> MaybeEmitter<T>.onSafeSuccess(t: T) {
    if (!isDisposed) {
        onSuccess(t)
    }
}

/**
 * Send a complete signal to the emitter only if not already disposed.
 */
fun <T> MaybeEmitter<T>.onSafeComplete() {
    if (!isDisposed) {
        onComplete()
    }
}

/**
 * Send an error signal to the emitter only if not already disposed.
 */
fun <T> MaybeEmitter<T>.onSafeError(throwable: Throwable) {
    if (!isDisposed) {
        onError(throwable)
    }
}


/**
 * Send a complete signal to the emitter only if not already disposed.
 */
fun CompletableEmitter.onSafeComplete() {
    if (!isDisposed) {
        onComplete()
    }
}

/**
 * Send an error signal to the emitter only if not already disposed.
 */
fun CompletableEmitter.onSafeError(throwable: Throwable) {
    if (!isDisposed) {
        onError(throwable)
    }
}

/**
 * Convenience method over [Single.zipWith] to not use a [BiFunction].
 */
fun <T, U> Single<T>.zipWith(other: SingleSource<U>): Single<Pair<T, U>> {
    // Both sources must succeed; an error from either fails the zipped Single.
    return zipWith(other, BiFunction { t1, t2 -> t1 to t2 })
}
