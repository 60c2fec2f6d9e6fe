package com.quavolor.statusdownloader.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the application Context from StatusDownloaderModule. It has no provider dependencies,
 * so only the module is held.
 */
public final class StatusDownloaderModule_ProvideContextFactory implements Factory<Context> {
  private final StatusDownloaderModule module;

  public StatusDownloaderModule_ProvideContextFactory(StatusDownloaderModule module) {
    this.module = module;
  }

  /**
   * Asks the module on every call; this factory keeps no Context of its own.
   */
  @Override
  public Context get() {
    return provideInstance(module);
  }

  /**
   * Static entry so callers that hold only the module get the same null check without building a
   * factory.
   */
  public static Context provideInstance(StatusDownloaderModule module) {
    return proxyProvideContext(module);
  }

  public static StatusDownloaderModule_ProvideContextFactory create(StatusDownloaderModule module) {
    return new StatusDownloaderModule_ProvideContextFactory(module);
  }

  public static Context proxyProvideContext(StatusDownloaderModule instance) {
    // A null Context from the module fails fast with NullPointerException and this message.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
