/*
 * Builds an ImageViewModel.Factory on demand for Dagger: each get() call pulls a PreviewManager
 * from its provider and hands it to the module's provider method, then rejects a null result. The
 * static create, provideInstance and proxy methods let callers build the factory, resolve through
 * providers, or pass a ready PreviewManager directly, and all of them end in the same module call.
 */
package com.quavolor.statusdownloader.module;

import com.quavolor.statusdownloader.managers.PreviewManager;
import com.quavolor.statusdownloader.viewmodel.ImageViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ImageViewModel.Factory through the module's provideImageViewModelFactory method,
 * needing only a PreviewManager.
 */
public final class ViewModelFactoryModule_ProvideImageViewModelFactoryFactory implements Factory<ImageViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<PreviewManager> previewManagerProvider;

  public ViewModelFactoryModule_ProvideImageViewModelFactoryFactory(ViewModelFactoryModule module,
      Provider<PreviewManager> previewManagerProvider) {
    this.module = module;
    this.previewManagerProvider = previewManagerProvider;
  }

  @Override
  public ImageViewModel.Factory get() {
    // Nothing is cached here, so every call asks the provider again and invokes the module method
    // anew.
    return provideInstance(module, previewManagerProvider);
  }

  public static ImageViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<PreviewManager> previewManagerProvider) {
    return proxyProvideImageViewModelFactory(module, previewManagerProvider.get());
  }

  public static ViewModelFactoryModule_ProvideImageViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<PreviewManager> previewManagerProvider) {
    return new ViewModelFactoryModule_ProvideImageViewModelFactoryFactory(module, previewManagerProvider);
  }

  public static ImageViewModel.Factory proxyProvideImageViewModelFactory(
      ViewModelFactoryModule instance, PreviewManager previewManager) {
    // A null from the module throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideImageViewModelFactory(previewManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
