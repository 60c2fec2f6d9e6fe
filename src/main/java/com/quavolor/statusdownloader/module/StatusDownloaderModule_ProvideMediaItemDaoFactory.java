/*
 * Supplies a MediaItemDao through Dagger by asking StatusDownloaderModule to derive it from a
 * Database. The Database comes from dbProvider and is resolved anew each time get runs. Which
 * Database the DAO is tied to therefore depends on what that provider returns on each call.
 */
package com.quavolor.statusdownloader.module;

import com.quavolor.statusdownloader.database.Database;
import com.quavolor.statusdownloader.database.MediaItemDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusDownloaderModule_ProvideMediaItemDaoFactory implements Factory<MediaItemDao> {
  private final StatusDownloaderModule module;

  private final Provider<Database> dbProvider;

  public StatusDownloaderModule_ProvideMediaItemDaoFactory(StatusDownloaderModule module,
      Provider<Database> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public MediaItemDao get() {
    return provideInstance(module, dbProvider);
  }

  public static MediaItemDao provideInstance(StatusDownloaderModule module,
      Provider<Database> dbProvider) {
    // The Database is obtained before the module is called, so a failure inside dbProvider
    // surfaces before provideMediaItemDao runs.
    return proxyProvideMediaItemDao(module, dbProvider.get());
  }

  public static StatusDownloaderModule_ProvideMediaItemDaoFactory create(
      StatusDownloaderModule module, Provider<Database> dbProvider) {
    return new StatusDownloaderModule_ProvideMediaItemDaoFactory(module, dbProvider);
  }

  public static MediaItemDao proxyProvideMediaItemDao(StatusDownloaderModule instance, Database db) {
    // Rejects a null DAO from the module with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideMediaItemDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
