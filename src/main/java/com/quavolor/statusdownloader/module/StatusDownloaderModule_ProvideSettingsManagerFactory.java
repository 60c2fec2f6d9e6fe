/*
 * Supplies a SettingsManager through Dagger, built by
 * StatusDownloaderModule.provideSettingsManager from a TinyDB. The TinyDB is not held directly. It
 * is taken from tinyDBProvider on every get, so the manager is always built on whatever store that
 * provider yields at the moment of the call.
 */
package com.quavolor.statusdownloader.module;

import com.quavolor.statusdownloader.database.TinyDB;
import com.quavolor.statusdownloader.managers.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusDownloaderModule_ProvideSettingsManagerFactory implements Factory<SettingsManager> {
  private final StatusDownloaderModule module;

  private final Provider<TinyDB> tinyDBProvider;

  public StatusDownloaderModule_ProvideSettingsManagerFactory(StatusDownloaderModule module,
      Provider<TinyDB> tinyDBProvider) {
    this.module = module;
    this.tinyDBProvider = tinyDBProvider;
  }

  @Override
  public SettingsManager get() {
    return provideInstance(module, tinyDBProvider);
  }

  public static SettingsManager provideInstance(StatusDownloaderModule module,
      Provider<TinyDB> tinyDBProvider) {
    // The TinyDB is resolved before the module runs, so building it happens first, and if it
    // throws, provideSettingsManager is never reached.
    return proxyProvideSettingsManager(module, tinyDBProvider.get());
  }

  public static StatusDownloaderModule_ProvideSettingsManagerFactory create(
      StatusDownloaderModule module, Provider<TinyDB> tinyDBProvider) {
    return new StatusDownloaderModule_ProvideSettingsManagerFactory(module, tinyDBProvider);
  }

  public static SettingsManager proxyProvideSettingsManager(StatusDownloaderModule instance,
      TinyDB tinyDB) {
    // A null SettingsManager from the module turns into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSettingsManager(tinyDB), "Cannot return null from a non-@Nullable @Provides method");
  }
}
