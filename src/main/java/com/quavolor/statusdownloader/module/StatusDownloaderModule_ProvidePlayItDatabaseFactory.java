/*
 * Supplies the Database through Dagger by calling StatusDownloaderModule.providePlayItDatabase
 * with a Context pulled from contextProvider. The factory holds no instance itself. Each get walks
 * provideInstance and proxyProvidePlayItDatabase and calls the module again, so any
 * single-instance behaviour must come from the module or from scoping applied outside this class.
 */
package com.quavolor.statusdownloader.module;

import android.content.Context;

import com.quavolor.statusdownloader.database.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusDownloaderModule_ProvidePlayItDatabaseFactory implements Factory<Database> {
  private final StatusDownloaderModule module;

  private final Provider<Context> contextProvider;

  public StatusDownloaderModule_ProvidePlayItDatabaseFactory(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Database get() {
    return provideInstance(module, contextProvider);
  }

  public static Database provideInstance(StatusDownloaderModule module,
      Provider<Context> contextProvider) {
    return proxyProvidePlayItDatabase(module, contextProvider.get());
  }

  public static StatusDownloaderModule_ProvidePlayItDatabaseFactory create(
      StatusDownloaderModule module, Provider<Context> contextProvider) {
    return new StatusDownloaderModule_ProvidePlayItDatabaseFactory(module, contextProvider);
  }

  public static Database proxyProvidePlayItDatabase(StatusDownloaderModule instance, Context context) {
    // A null Database from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePlayItDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
