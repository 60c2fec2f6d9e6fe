/*
 * Supplies a TinyDB through Dagger by passing a Context from contextProvider to
 * StatusDownloaderModule.provideTinyDb. The get, provideInstance and proxyProvideTinyDb methods
 * form one chain. The Context is looked up only when an instance is requested, and nothing is kept
 * between requests.
 */
package com.quavolor.statusdownloader.module;

import android.content.Context;

import com.quavolor.statusdownloader.database.TinyDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusDownloaderModule_ProvideTinyDbFactory implements Factory<TinyDB> {
  private final StatusDownloaderModule module;

  private final Provider<Context> contextProvider;

  public StatusDownloaderModule_ProvideTinyDbFactory(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TinyDB get() {
    return provideInstance(module, contextProvider);
  }

  public static TinyDB provideInstance(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    return proxyProvideTinyDb(module, contextProvider.get());
  }

  public static StatusDownloaderModule_ProvideTinyDbFactory create(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    return new StatusDownloaderModule_ProvideTinyDbFactory(module, contextProvider);
  }

  public static TinyDB proxyProvideTinyDb(StatusDownloaderModule instance, Context context) {
    // The module's result is checked for null here, and a null throws a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(instance.provideTinyDb(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
