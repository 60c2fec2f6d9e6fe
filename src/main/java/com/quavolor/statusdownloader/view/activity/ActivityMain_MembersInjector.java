/*
 * Populates an ActivityMain's inherited analytics and TinyDB fields and its MainViewModel.Factory
 * field from three providers. Construction only stores the providers; nothing is resolved until
 * injectMembers runs on a given activity instance, which delegates the inherited fields to
 * ActivityBase_MembersInjector and sets the factory itself.
 */
package com.quavolor.statusdownloader.view.activity;

import com.quavolor.statusdownloader.database.TinyDB;
import com.quavolor.statusdownloader.viewmodel.MainViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMain_MembersInjector implements MembersInjector<ActivityMain> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<MainViewModel.Factory> viewModelFactoryProvider;

  public ActivityMain_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider,
      Provider<MainViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ActivityMain> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<MainViewModel.Factory> viewModelFactoryProvider) {
    return new ActivityMain_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ActivityMain instance) {
    // Each injection resolves all three providers again, so injecting a second activity may get
    // different instances unless the providers reuse them.
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ActivityMain instance,
      MainViewModel.Factory viewModelFactory) {
    // Direct field assignment needs viewModelFactory to be non-private in ActivityMain.
    instance.viewModelFactory = viewModelFactory;
  }
}
