/*
 * Provides a VideoViewModel.Factory to Dagger by passing a SettingsManager and a PreviewManager to
 * the module's provideVideoViewModelFactory. The constructor and the static create only store the
 * module and providers; resolution waits until get(), which routes through provideInstance to the
 * proxy method. The proxy can also be called directly with ready instances, skipping the
 * providers, and still enforces a non-null result.
 */
package com.quavolor.statusdownloader.module;

import com.quavolor.statusdownloader.managers.PreviewManager;
import com.quavolor.statusdownloader.managers.SettingsManager;
import com.quavolor.statusdownloader.viewmodel.VideoViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps no cached factory, so repeated get() calls rerun the module method.
 */
public final class ViewModelFactoryModule_ProvideVideoViewModelFactoryFactory implements Factory<VideoViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<PreviewManager> previewManagerProvider;

  public ViewModelFactoryModule_ProvideVideoViewModelFactoryFactory(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<PreviewManager> previewManagerProvider) {
    this.module = module;
    this.settingsManagerProvider = settingsManagerProvider;
    this.previewManagerProvider = previewManagerProvider;
  }

  @Override
  public VideoViewModel.Factory get() {
    return provideInstance(module, settingsManagerProvider, previewManagerProvider);
  }

  public static VideoViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<PreviewManager> previewManagerProvider) {
    // The SettingsManager is requested before the PreviewManager, following Java's left-to-right
    // argument order.
    return proxyProvideVideoViewModelFactory(module, settingsManagerProvider.get(), previewManagerProvider.get());
  }

  public static ViewModelFactoryModule_ProvideVideoViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider,
      Provider<PreviewManager> previewManagerProvider) {
    return new ViewModelFactoryModule_ProvideVideoViewModelFactoryFactory(module, settingsManagerProvider, previewManagerProvider);
  }

  public static VideoViewModel.Factory proxyProvideVideoViewModelFactory(
      ViewModelFactoryModule instance, SettingsManager settingsManager,
      PreviewManager previewManager) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideVideoViewModelFactory(settingsManager, previewManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
