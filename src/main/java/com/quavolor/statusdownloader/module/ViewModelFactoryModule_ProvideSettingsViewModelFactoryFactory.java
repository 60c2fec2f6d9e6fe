/*
 * Supplies a SettingsViewModel.Factory to Dagger, built by the module's
 * provideSettingsViewModelFactory from a MediaItemDao, a SettingsManager and a Context. Providers
 * are stored at construction and resolved only when get() runs, which passes through
 * provideInstance to the proxy method that calls the module and refuses a null result. The
 * parameter order here, DAO then settings manager then context, matches the module method and
 * differs from the media factory's context-first order.
 */
package com.quavolor.statusdownloader.module;

import android.content.Context;

import com.quavolor.statusdownloader.database.MediaItemDao;
import com.quavolor.statusdownloader.managers.SettingsManager;
import com.quavolor.statusdownloader.viewmodel.SettingsViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no resolved values, only the module and the three providers, so one instance can serve
 * many get() calls.
 */
public final class ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory implements Factory<SettingsViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<MediaItemDao> mediaItemDaoProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<Context> contextProvider;

  public ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory(ViewModelFactoryModule module,
      Provider<MediaItemDao> mediaItemDaoProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.mediaItemDaoProvider = mediaItemDaoProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsViewModel.Factory get() {
    return provideInstance(module, mediaItemDaoProvider, settingsManagerProvider, contextProvider);
  }

  public static SettingsViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<MediaItemDao> mediaItemDaoProvider,
      Provider<SettingsManager> settingsManagerProvider, Provider<Context> contextProvider) {
    // Providers resolve left to right, DAO first, then SettingsManager, then Context, each once
    // per call.
    return proxyProvideSettingsViewModelFactory(module, mediaItemDaoProvider.get(), settingsManagerProvider.get(), contextProvider.get());
  }

  public static ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<MediaItemDao> mediaItemDaoProvider,
      Provider<SettingsManager> settingsManagerProvider, Provider<Context> contextProvider) {
    return new ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory(module, mediaItemDaoProvider, settingsManagerProvider, contextProvider);
  }

  public static SettingsViewModel.Factory proxyProvideSettingsViewModelFactory(
      ViewModelFactoryModule instance, MediaItemDao mediaItemDao,
      SettingsManager settingsManager, Context context) {
    // A null from the module throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideSettingsViewModelFactory(mediaItemDao, settingsManager, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
