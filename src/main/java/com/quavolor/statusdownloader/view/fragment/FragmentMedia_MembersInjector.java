/*
 * Injects a FragmentMedia. The three fields shared with FragmentBase are set through
 * FragmentBase_MembersInjector's static setters, and then the fragment's own
 * MediaViewModel.Factory field is set. The four Providers are stored at construction and read only
 * inside injectMembers, with one get() each per call.
 */
package com.quavolor.statusdownloader.view.fragment;

import android.content.Context;

import com.quavolor.statusdownloader.database.TinyDB;
import com.quavolor.statusdownloader.viewmodel.MediaViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentMedia_MembersInjector implements MembersInjector<FragmentMedia> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<Context> appContextProvider;

  /**
   * Supplies the factory the fragment keeps in viewModelFactory. It is the only dependency here
   * that FragmentBase_MembersInjector does not handle.
   */
  private final Provider<MediaViewModel.Factory> viewModelFactoryProvider;

  public FragmentMedia_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider,
      Provider<MediaViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FragmentMedia> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider,
      Provider<MediaViewModel.Factory> viewModelFactoryProvider) {
    return new FragmentMedia_MembersInjector(
        mFirebaseAnalyticsProvider, tinyDBProvider, appContextProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FragmentMedia instance) {
    // Base fields go first, through the base injector's static setters rather than a
    // FragmentBase_MembersInjector instance, so no second set of Providers is needed.
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, mFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static, so it can be called with a factory already in hand, bypassing the Provider.
   */
  public static void injectViewModelFactory(FragmentMedia instance,
      MediaViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
