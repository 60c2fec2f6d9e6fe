/*
 * Supplies a ClipboardManager to Dagger's object graph by asking StatusDownloaderModule for one,
 * built from a Context taken from the injected provider. Each request runs get, then
 * provideInstance, then proxyProvideClipboardManager, which calls the module and rejects a null
 * result. Nothing is cached in this class, so every get repeats the module call.
 */
package com.quavolor.statusdownloader.module;

import android.content.ClipboardManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusDownloaderModule_ProvideClipboardManagerFactory implements Factory<ClipboardManager> {
  private final StatusDownloaderModule module;

  private final Provider<Context> contextProvider;

  public StatusDownloaderModule_ProvideClipboardManagerFactory(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClipboardManager get() {
    return provideInstance(module, contextProvider);
  }

  public static ClipboardManager provideInstance(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    return proxyProvideClipboardManager(module, contextProvider.get());
  }

  public static StatusDownloaderModule_ProvideClipboardManagerFactory create(
      StatusDownloaderModule module, Provider<Context> contextProvider) {
    return new StatusDownloaderModule_ProvideClipboardManagerFactory(module, contextProvider);
  }

  public static ClipboardManager proxyProvideClipboardManager(StatusDownloaderModule instance,
      Context context) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null, so consumers never receive a null manager.
    return Preconditions.checkNotNull(instance.provideClipboardManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
