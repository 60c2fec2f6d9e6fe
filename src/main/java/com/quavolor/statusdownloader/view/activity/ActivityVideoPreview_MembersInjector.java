/*
 * Injects an ActivityVideoPreview with its VideoViewModel.Factory plus the analytics and TinyDB
 * fields declared on ActivityBase. The three providers are held from construction or create, then
 * each is resolved once per injectMembers call; the inherited fields are written through
 * ActivityBase_MembersInjector's static setters and the factory through this class's own setter.
 */
package com.quavolor.statusdownloader.view.activity;

import com.quavolor.statusdownloader.database.TinyDB;
import com.quavolor.statusdownloader.viewmodel.VideoViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityVideoPreview_MembersInjector implements MembersInjector<ActivityVideoPreview> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<VideoViewModel.Factory> viewModelFactoryProvider;

  public ActivityVideoPreview_MembersInjector(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<VideoViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ActivityVideoPreview> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<VideoViewModel.Factory> viewModelFactoryProvider) {
    return new ActivityVideoPreview_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ActivityVideoPreview instance) {
    // The inherited fields are set before the factory; if a provider throws, the fields set
    // earlier stay assigned and the later ones are left untouched.
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ActivityVideoPreview instance,
      VideoViewModel.Factory viewModelFactory) {
    // Replaces whatever value the field held before.
    instance.viewModelFactory = viewModelFactory;
  }
}
