/*
 * Injects a FragmentSettings in two stages. First, the analytics, TinyDB and Context fields
 * inherited from FragmentBase are assigned through FragmentBase_MembersInjector's static setters;
 * then the SettingsViewModel.Factory field is assigned. create and the constructor only store the
 * four Providers, and nothing is fetched until injectMembers runs.
 */
package com.quavolor.statusdownloader.view.fragment;

import android.content.Context;

import com.quavolor.statusdownloader.database.TinyDB;
import com.quavolor.statusdownloader.viewmodel.SettingsViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentSettings_MembersInjector implements MembersInjector<FragmentSettings> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<Context> appContextProvider;

  /**
   * Supplies the SettingsViewModel.Factory stored in the fragment's viewModelFactory field, which
   * is set last in injectMembers.
   */
  private final Provider<SettingsViewModel.Factory> viewModelFactoryProvider;

  public FragmentSettings_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider,
      Provider<SettingsViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FragmentSettings> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider,
      Provider<SettingsViewModel.Factory> viewModelFactoryProvider) {
    return new FragmentSettings_MembersInjector(
        mFirebaseAnalyticsProvider, tinyDBProvider, appContextProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FragmentSettings instance) {
    // Reusing the base setters keeps the three inherited fields assigned exactly as
    // FragmentBase_MembersInjector assigns them. If one get() throws, the fields after it,
    // including the factory, stay unset.
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, mFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(FragmentSettings instance,
      SettingsViewModel.Factory viewModelFactory) {
    // Plain field write; a null factory is stored unchanged.
    instance.viewModelFactory = viewModelFactory;
  }
}
