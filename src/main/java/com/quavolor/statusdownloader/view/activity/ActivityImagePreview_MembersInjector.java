/*
 * Injects an ActivityImagePreview with the analytics and TinyDB fields it inherits from
 * ActivityBase and with its own ImageViewModel.Factory. injectMembers reuses
 * ActivityBase_MembersInjector's static setters for the inherited fields, then sets the factory
 * through injectViewModelFactory, so any injected field added to ActivityBase must also be set
 * here.
 */
package com.quavolor.statusdownloader.view.activity;

import com.quavolor.statusdownloader.database.TinyDB;
import com.quavolor.statusdownloader.viewmodel.ImageViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityImagePreview_MembersInjector implements MembersInjector<ActivityImagePreview> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<ImageViewModel.Factory> viewModelFactoryProvider;

  public ActivityImagePreview_MembersInjector(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<ImageViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ActivityImagePreview> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<ImageViewModel.Factory> viewModelFactoryProvider) {
    return new ActivityImagePreview_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ActivityImagePreview instance) {
    // Base fields go in first, so the inherited fields are already populated when the view-model
    // factory is set; each provider is queried once per injection.
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static and public so callers holding a factory can set the field without creating an injector.
   */
  public static void injectViewModelFactory(ActivityImagePreview instance,
      ImageViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
