/*
 * Fills three fields of a FragmentBase, each from its own Provider: analytics, the TinyDB store
 * and the application Context. injectMembers takes one value from each Provider and passes it to a
 * public static setter. The subclass injectors in this package call the same setters, so the
 * inherited fields are always assigned the same way.
 */
package com.quavolor.statusdownloader.view.fragment;

import android.content.Context;

import com.quavolor.statusdownloader.database.TinyDB;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentBase_MembersInjector implements MembersInjector<FragmentBase> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<Context> appContextProvider;

  public FragmentBase_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider, Provider<Context> appContextProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<FragmentBase> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider) {
    return new FragmentBase_MembersInjector(
        mFirebaseAnalyticsProvider, tinyDBProvider, appContextProvider);
  }

  @Override
  public void injectMembers(FragmentBase instance) {
    // Fields are set in order: analytics, then TinyDB, then Context. Each get() runs once per
    // call, so if a Provider throws, the fields after it are left unset.
    injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    injectTinyDB(instance, tinyDBProvider.get());
    injectAppContext(instance, appContextProvider.get());
  }

  public static void injectMFirebaseAnalytics(FragmentBase instance,
      FirebaseAnalytics mFirebaseAnalytics) {
    instance.mFirebaseAnalytics = mFirebaseAnalytics;
  }

  public static void injectTinyDB(FragmentBase instance, TinyDB tinyDB) {
    instance.tinyDB = tinyDB;
  }

  /**
   * Direct field write; whatever the Provider returned, null included, is stored unchanged.
   */
  public static void injectAppContext(FragmentBase instance, Context appContext) {
    instance.appContext = appContext;
  }
}
