/*
 * Fills the mFirebaseAnalytics and tinyDB fields of an existing ActivityBase from two providers.
 * injectMembers resolves each provider and writes the field through a static helper; those helpers
 * are public so injectors for subclasses can reuse them for the inherited fields.
 */
package com.quavolor.statusdownloader.view.activity;

import com.quavolor.statusdownloader.database.TinyDB;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityBase_MembersInjector implements MembersInjector<ActivityBase> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  public ActivityBase_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
  }

  public static MembersInjector<ActivityBase> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider) {
    return new ActivityBase_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider);
  }

  @Override
  public void injectMembers(ActivityBase instance) {
    // Fields are assigned by direct access, which requires them to be visible from this package
    // rather than private; analytics is set before tinyDB.
    injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    injectTinyDB(instance, tinyDBProvider.get());
  }

  public static void injectMFirebaseAnalytics(ActivityBase instance,
      FirebaseAnalytics mFirebaseAnalytics) {
    instance.mFirebaseAnalytics = mFirebaseAnalytics;
  }

  public static void injectTinyDB(ActivityBase instance, TinyDB tinyDB) {
    instance.tinyDB = tinyDB;
  }
}
