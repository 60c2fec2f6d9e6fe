/*
 * Supplies a MainViewModel.Factory through Dagger by calling
 * ViewModelFactoryModule.provideMainViewModelFactory with a TinyDB and a FirebaseRemoteConfig.
 * Both inputs arrive through their own providers and are resolved only when get runs. This makes
 * the factory depend on whatever supplies those two types. No result is cached, so each get builds
 * its inputs and calls the module again.
 */
package com.quavolor.statusdownloader.module;

import com.quavolor.statusdownloader.database.TinyDB;
import com.quavolor.statusdownloader.viewmodel.MainViewModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The module field is ViewModelFactoryModule, not StatusDownloaderModule, so this factory is
 * constructed with a different module instance from the others.
 */
public final class ViewModelFactoryModule_ProvideMainViewModelFactoryFactory implements Factory<MainViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  public ViewModelFactoryModule_ProvideMainViewModelFactoryFactory(ViewModelFactoryModule module,
      Provider<TinyDB> tinyDBProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    this.module = module;
    this.tinyDBProvider = tinyDBProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
  }

  @Override
  public MainViewModel.Factory get() {
    return provideInstance(module, tinyDBProvider, firebaseRemoteConfigProvider);
  }

  public static MainViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<TinyDB> tinyDBProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    // Java evaluates arguments left to right, so tinyDBProvider is asked before
    // firebaseRemoteConfigProvider, and if either throws, the module method is never called.
    return proxyProvideMainViewModelFactory(module, tinyDBProvider.get(), firebaseRemoteConfigProvider.get());
  }

  public static ViewModelFactoryModule_ProvideMainViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<TinyDB> tinyDBProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return new ViewModelFactoryModule_ProvideMainViewModelFactoryFactory(module, tinyDBProvider, firebaseRemoteConfigProvider);
  }

  public static MainViewModel.Factory proxyProvideMainViewModelFactory(ViewModelFactoryModule instance,
      TinyDB tinyDB, FirebaseRemoteConfig remoteConfig) {
    // A null MainViewModel.Factory from the module throws a NullPointerException with this message
    // instead of being injected.
    return Preconditions.checkNotNull(instance.provideMainViewModelFactory(tinyDB, remoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
