/*
 * Produces a MediaViewModel.Factory for Dagger by resolving three dependencies, a Context, a
 * MediaItemDao and a PreviewManager, through their providers and passing them to the module's
 * provideMediaViewModelFactory. get() delegates to the static provideInstance, which resolves the
 * providers, and then to the proxy method, which calls the module and throws if it returns null.
 * create is the static entry point for wiring; it stores the module and providers without
 * resolving anything.
 */
package com.quavolor.statusdownloader.module;

import android.content.Context;

import com.quavolor.statusdownloader.database.MediaItemDao;
import com.quavolor.statusdownloader.managers.PreviewManager;
import com.quavolor.statusdownloader.viewmodel.MediaViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the MediaViewModel.Factory through the module's provideMediaViewModelFactory method,
 * using a Context, a DAO and a PreviewManager.
 */
public final class ViewModelFactoryModule_ProvideMediaViewModelFactoryFactory implements Factory<MediaViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MediaItemDao> mediaItemDaoProvider;

  private final Provider<PreviewManager> previewManagerProvider;

  public ViewModelFactoryModule_ProvideMediaViewModelFactoryFactory(ViewModelFactoryModule module,
      Provider<Context> contextProvider, Provider<MediaItemDao> mediaItemDaoProvider,
      Provider<PreviewManager> previewManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mediaItemDaoProvider = mediaItemDaoProvider;
    this.previewManagerProvider = previewManagerProvider;
  }

  @Override
  public MediaViewModel.Factory get() {
    // Each call re-resolves all three providers and runs the module method once; no result is kept
    // in this object.
    return provideInstance(module, contextProvider, mediaItemDaoProvider, previewManagerProvider);
  }

  public static MediaViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<Context> contextProvider, Provider<MediaItemDao> mediaItemDaoProvider,
      Provider<PreviewManager> previewManagerProvider) {
    // Java evaluates arguments left to right, so the Context provider is queried first, then the
    // DAO, then the PreviewManager; a provider that throws stops the later ones from being asked.
    return proxyProvideMediaViewModelFactory(module, contextProvider.get(), mediaItemDaoProvider.get(), previewManagerProvider.get());
  }

  public static ViewModelFactoryModule_ProvideMediaViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<Context> contextProvider,
      Provider<MediaItemDao> mediaItemDaoProvider,
      Provider<PreviewManager> previewManagerProvider) {
    return new ViewModelFactoryModule_ProvideMediaViewModelFactoryFactory(module, contextProvider, mediaItemDaoProvider, previewManagerProvider);
  }

  public static MediaViewModel.Factory proxyProvideMediaViewModelFactory(
      ViewModelFactoryModule instance, Context context, MediaItemDao mediaItemDao,
      PreviewManager previewManager) {
    return Preconditions.checkNotNull(instance.provideMediaViewModelFactory(context, mediaItemDao, previewManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
