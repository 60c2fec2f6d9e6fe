/*
 * Supplies a PreviewManager through Dagger by handing a Context from contextProvider to
 * StatusDownloaderModule.providePreviewManager. The instance method get and the static
 * provideInstance share one path, so callers holding only the module and a provider can build a
 * manager without this object. No result is stored, and each call goes back to the module.
 */
package com.quavolor.statusdownloader.module;

import android.content.Context;

import com.quavolor.statusdownloader.managers.PreviewManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusDownloaderModule_ProvidePreviewManagerFactory implements Factory<PreviewManager> {
  private final StatusDownloaderModule module;

  private final Provider<Context> contextProvider;

  public StatusDownloaderModule_ProvidePreviewManagerFactory(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreviewManager get() {
    return provideInstance(module, contextProvider);
  }

  public static PreviewManager provideInstance(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    return proxyProvidePreviewManager(module, contextProvider.get());
  }

  public static StatusDownloaderModule_ProvidePreviewManagerFactory create(
      StatusDownloaderModule module, Provider<Context> contextProvider) {
    return new StatusDownloaderModule_ProvidePreviewManagerFactory(module, contextProvider);
  }

  public static PreviewManager proxyProvidePreviewManager(StatusDownloaderModule instance,
      Context context) {
    // Fails with a NullPointerException carrying this message when the module returns null.
    return Preconditions.checkNotNull(instance.providePreviewManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
