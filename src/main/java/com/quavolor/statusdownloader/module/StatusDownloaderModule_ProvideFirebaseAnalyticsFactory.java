/*
 * Supplies FirebaseAnalytics through Dagger by passing a Context to
 * StatusDownloaderModule.provideFirebaseAnalytics. The get method delegates to the static
 * provideInstance, which resolves the Context only at call time and hands it to
 * proxyProvideFirebaseAnalytics. The static methods let other code obtain an instance without
 * building a factory object.
 */
package com.quavolor.statusdownloader.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusDownloaderModule_ProvideFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final StatusDownloaderModule module;

  private final Provider<Context> contextProvider;

  public StatusDownloaderModule_ProvideFirebaseAnalyticsFactory(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideInstance(module, contextProvider);
  }

  public static FirebaseAnalytics provideInstance(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    return proxyProvideFirebaseAnalytics(module, contextProvider.get());
  }

  public static StatusDownloaderModule_ProvideFirebaseAnalyticsFactory create(
      StatusDownloaderModule module, Provider<Context> contextProvider) {
    return new StatusDownloaderModule_ProvideFirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics proxyProvideFirebaseAnalytics(StatusDownloaderModule instance,
      Context context) {
    // A null from the module becomes a NullPointerException with this message here, rather than a
    // null reaching an injection site.
    return Preconditions.checkNotNull(instance.provideFirebaseAnalytics(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
