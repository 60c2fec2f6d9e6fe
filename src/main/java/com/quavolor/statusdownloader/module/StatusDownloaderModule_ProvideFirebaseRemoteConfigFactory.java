/*
 * Supplies FirebaseRemoteConfig through Dagger. It holds no provider, unlike the Context-based
 * factories beside it, because StatusDownloaderModule.provideFirebaseRemoteConfig takes no
 * arguments. The get, provideInstance and proxyProvideFirebaseRemoteConfig methods form a straight
 * chain to that module method.
 */
package com.quavolor.statusdownloader.module;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StatusDownloaderModule_ProvideFirebaseRemoteConfigFactory implements Factory<FirebaseRemoteConfig> {
  private final StatusDownloaderModule module;

  public StatusDownloaderModule_ProvideFirebaseRemoteConfigFactory(StatusDownloaderModule module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfig get() {
    return provideInstance(module);
  }

  public static FirebaseRemoteConfig provideInstance(StatusDownloaderModule module) {
    return proxyProvideFirebaseRemoteConfig(module);
  }

  public static StatusDownloaderModule_ProvideFirebaseRemoteConfigFactory create(
      StatusDownloaderModule module) {
    return new StatusDownloaderModule_ProvideFirebaseRemoteConfigFactory(module);
  }

  public static FirebaseRemoteConfig proxyProvideFirebaseRemoteConfig(StatusDownloaderModule instance) {
    // A null result from the module fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideFirebaseRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
