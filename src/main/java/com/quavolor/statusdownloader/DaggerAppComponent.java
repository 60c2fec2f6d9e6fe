/*
 * Builds the app's object graph and hands its objects to activities, fragments and a custom
 * settings view. A Builder takes a required StatusDownloaderModule and an optional
 * ViewModelFactoryModule, and the private constructor wires all providers once in initialize. Each
 * inject overload then pulls instances from those providers and sets them on the target through
 * its members-injector helpers. DoubleCheck.provider wraps every provider, so each dependency is
 * created on its first get and the same instance is returned afterwards for the life of this
 * component. Providers are assigned so that each one already exists before a later factory takes
 * it as input.
 */
package com.quavolor.statusdownloader;

import android.content.Context;

import com.quavolor.statusdownloader.database.Database;
import com.quavolor.statusdownloader.database.MediaItemDao;
import com.quavolor.statusdownloader.database.TinyDB;
import com.quavolor.statusdownloader.managers.PreviewManager;
import com.quavolor.statusdownloader.managers.SettingsManager;
import com.quavolor.statusdownloader.module.StatusDownloaderModule;
import com.quavolor.statusdownloader.module.StatusDownloaderModule_ProvideContextFactory;
import com.quavolor.statusdownloader.module.StatusDownloaderModule_ProvideFirebaseAnalyticsFactory;
import com.quavolor.statusdownloader.module.StatusDownloaderModule_ProvideFirebaseRemoteConfigFactory;
import com.quavolor.statusdownloader.module.StatusDownloaderModule_ProvideMediaItemDaoFactory;
import com.quavolor.statusdownloader.module.StatusDownloaderModule_ProvidePlayItDatabaseFactory;
import com.quavolor.statusdownloader.module.StatusDownloaderModule_ProvidePreviewManagerFactory;
import com.quavolor.statusdownloader.module.StatusDownloaderModule_ProvideSettingsManagerFactory;
import com.quavolor.statusdownloader.module.StatusDownloaderModule_ProvideTinyDbFactory;
import com.quavolor.statusdownloader.module.ViewModelFactoryModule;
import com.quavolor.statusdownloader.module.ViewModelFactoryModule_ProvideMainViewModelFactoryFactory;
import com.quavolor.statusdownloader.module.ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory;
import com.quavolor.statusdownloader.module.ViewModelFactoryModule_ProvideVideoViewModelFactoryFactory;
import com.quavolor.statusdownloader.module.ViewModelFactoryModule_ProvideMediaViewModelFactoryFactory;
import com.quavolor.statusdownloader.module.ViewModelFactoryModule_ProvideImageViewModelFactoryFactory;
import com.quavolor.statusdownloader.view.activity.ActivityBase;
import com.quavolor.statusdownloader.view.activity.ActivityBase_MembersInjector;
import com.quavolor.statusdownloader.view.activity.ActivityImagePreview;
import com.quavolor.statusdownloader.view.activity.ActivityImagePreview_MembersInjector;
import com.quavolor.statusdownloader.view.activity.ActivityMain;
import com.quavolor.statusdownloader.view.activity.ActivityMain_MembersInjector;
import com.quavolor.statusdownloader.view.activity.ActivityVideoPreview;
import com.quavolor.statusdownloader.view.activity.ActivityVideoPreview_MembersInjector;
import com.quavolor.statusdownloader.view.custom.SettingItemView;
import com.quavolor.statusdownloader.view.custom.SettingItemView_MembersInjector;
import com.quavolor.statusdownloader.view.fragment.FragmentBase;
import com.quavolor.statusdownloader.view.fragment.FragmentBase_MembersInjector;
import com.quavolor.statusdownloader.view.fragment.FragmentMedia;
import com.quavolor.statusdownloader.view.fragment.FragmentMedia_MembersInjector;
import com.quavolor.statusdownloader.view.fragment.FragmentSettings;
import com.quavolor.statusdownloader.view.fragment.FragmentSettings_MembersInjector;
import com.quavolor.statusdownloader.viewmodel.ImageViewModel;
import com.quavolor.statusdownloader.viewmodel.MainViewModel;
import com.quavolor.statusdownloader.viewmodel.MediaViewModel;
import com.quavolor.statusdownloader.viewmodel.SettingsViewModel;
import com.quavolor.statusdownloader.viewmodel.VideoViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is assigned once in initialize and never reassigned, so every injection
   * done by one component instance shares the same underlying objects.
   */
  private Provider<Context> provideContextProvider;

  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  private Provider<TinyDB> provideTinyDbProvider;

  private Provider<FirebaseRemoteConfig> provideFirebaseRemoteConfigProvider;

  private Provider<MainViewModel.Factory> provideMainViewModelFactoryProvider;

  private Provider<PreviewManager> providePreviewManagerProvider;

  private Provider<ImageViewModel.Factory> provideImageViewModelFactoryProvider;

  private Provider<SettingsManager> provideSettingsManagerProvider;

  private Provider<VideoViewModel.Factory> provideVideoViewModelFactoryProvider;

  private Provider<Database> providePlayItDatabaseProvider;

  private Provider<MediaItemDao> provideMediaItemDaoProvider;

  private Provider<MediaViewModel.Factory> provideMediaViewModelFactoryProvider;

  private Provider<SettingsViewModel.Factory> provideSettingsViewModelFactoryProvider;

  /**
   * Private so a component can only come from Builder.build, which has already checked or
   * defaulted both modules before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Usual entry point: builder().statusDownloaderModule(module).build(), with
   * viewModelFactoryModule optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each factory's create receives the current value of a provider field, so a
   * field used as input must be assigned above its use; moving provideTinyDbProvider below
   * provideMainViewModelFactoryProvider, for example, would hand that factory null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Assigned first because analytics, TinyDB, the preview manager, the database and the media
    // and settings view-model factories all take the context provider.
    this.provideContextProvider =
        DoubleCheck.provider(
            StatusDownloaderModule_ProvideContextFactory.create(builder.statusDownloaderModule));
    this.provideFirebaseAnalyticsProvider =
        DoubleCheck.provider(
            StatusDownloaderModule_ProvideFirebaseAnalyticsFactory.create(
                builder.statusDownloaderModule, provideContextProvider));
    this.provideTinyDbProvider =
        DoubleCheck.provider(
            StatusDownloaderModule_ProvideTinyDbFactory.create(
                builder.statusDownloaderModule, provideContextProvider));
    // Takes only the module and no other provider, so its position among the others is free as
    // long as it stays above the main view-model factory.
    this.provideFirebaseRemoteConfigProvider =
        DoubleCheck.provider(
            StatusDownloaderModule_ProvideFirebaseRemoteConfigFactory.create(
                builder.statusDownloaderModule));
    // The main view-model factory is built from TinyDB and remote config, so both must already be
    // assigned.
    this.provideMainViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideMainViewModelFactoryFactory.create(
                builder.viewModelFactoryModule, provideTinyDbProvider, provideFirebaseRemoteConfigProvider));
    // One preview manager instance ends up shared by the image, video and media view-model
    // factories because all three receive this same memoizing provider.
    this.providePreviewManagerProvider =
        DoubleCheck.provider(
            StatusDownloaderModule_ProvidePreviewManagerFactory.create(
                builder.statusDownloaderModule, provideContextProvider));
    this.provideImageViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideImageViewModelFactoryFactory.create(
                builder.viewModelFactoryModule, providePreviewManagerProvider));
    // The settings manager is built over the same TinyDB instance that activities and fragments
    // receive directly, so both paths read and write one store.
    this.provideSettingsManagerProvider =
        DoubleCheck.provider(
            StatusDownloaderModule_ProvideSettingsManagerFactory.create(
                builder.statusDownloaderModule, provideTinyDbProvider));
    this.provideVideoViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideVideoViewModelFactoryFactory.create(
                builder.viewModelFactoryModule,
                provideSettingsManagerProvider,
                providePreviewManagerProvider));
    // The database must precede the DAO provider below, which takes it as its only dependency
    // besides the module.
    this.providePlayItDatabaseProvider =
        DoubleCheck.provider(
            StatusDownloaderModule_ProvidePlayItDatabaseFactory.create(
                builder.statusDownloaderModule, provideContextProvider));
    this.provideMediaItemDaoProvider =
        DoubleCheck.provider(
            StatusDownloaderModule_ProvideMediaItemDaoFactory.create(
                builder.statusDownloaderModule, providePlayItDatabaseProvider));
    // Needs context, the DAO and the preview manager, so it can only be created after all three
    // providers are in place.
    this.provideMediaViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideMediaViewModelFactoryFactory.create(
                builder.viewModelFactoryModule,
                provideContextProvider,
                provideMediaItemDaoProvider,
                providePreviewManagerProvider));
    // Receives its inputs in the order DAO, settings manager, context, which must match the
    // parameter order of this factory's create method.
    this.provideSettingsViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory.create(
                builder.viewModelFactoryModule,
                provideMediaItemDaoProvider,
                provideSettingsManagerProvider,
                provideContextProvider));
  }

  /**
   * The application has no members to set, so this overload does nothing.
   */
  @Override
  public void inject(StatusDownloaderApplication app) {}

  @Override
  public void inject(ActivityBase activityBase) {
    injectActivityBase(activityBase);
  }

  @Override
  public void inject(ActivityMain activityMain) {
    injectActivityMain(activityMain);
  }

  @Override
  public void inject(ActivityImagePreview activityImagePreview) {
    injectActivityImagePreview(activityImagePreview);
  }

  @Override
  public void inject(ActivityVideoPreview activityVideoPreview) {
    injectActivityVideoPreview(activityVideoPreview);
  }

  @Override
  public void inject(SettingItemView itemView) {
    injectSettingItemView(itemView);
  }

  @Override
  public void inject(FragmentBase fragment) {
    injectFragmentBase(fragment);
  }

  @Override
  public void inject(FragmentMedia fragmentMedia) {
    injectFragmentMedia(fragmentMedia);
  }

  @Override
  public void inject(FragmentSettings settingsFragment) {
    injectFragmentSettings(settingsFragment);
  }

  /**
   * A plain base activity gets only analytics and TinyDB.
   */
  private ActivityBase injectActivityBase(ActivityBase instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    return instance;
  }

  /**
   * Each activity subclass repeats the base-class injections before setting its own view-model
   * factory, since no base injector method is called for it; dropping those two lines would leave
   * the inherited fields unset.
   */
  private ActivityMain injectActivityMain(ActivityMain instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    // The view-model factory is created on this first get and reused for every later ActivityMain
    // injected by this component.
    ActivityMain_MembersInjector.injectViewModelFactory(
        instance, provideMainViewModelFactoryProvider.get());
    return instance;
  }

  private ActivityImagePreview injectActivityImagePreview(ActivityImagePreview instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    ActivityImagePreview_MembersInjector.injectViewModelFactory(
        instance, provideImageViewModelFactoryProvider.get());
    return instance;
  }

  private ActivityVideoPreview injectActivityVideoPreview(ActivityVideoPreview instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    ActivityVideoPreview_MembersInjector.injectViewModelFactory(
        instance, provideVideoViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * The custom view receives only the settings manager, with no analytics, TinyDB or context.
   */
  private SettingItemView injectSettingItemView(SettingItemView instance) {
    SettingItemView_MembersInjector.injectSettingsManager(
        instance, provideSettingsManagerProvider.get());
    return instance;
  }

  /**
   * Fragments receive the application context in addition to the two members activities get.
   */
  private FragmentBase injectFragmentBase(FragmentBase instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    return instance;
  }

  /**
   * Like the activity subclasses, the three base-fragment injections are repeated here before the
   * fragment's own factory.
   */
  private FragmentMedia injectFragmentMedia(FragmentMedia instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    FragmentMedia_MembersInjector.injectViewModelFactory(
        instance, provideMediaViewModelFactoryProvider.get());
    return instance;
  }

  private FragmentSettings injectFragmentSettings(FragmentSettings instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    FragmentSettings_MembersInjector.injectViewModelFactory(
        instance, provideSettingsViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Collects the modules before the graph is wired; each setter rejects null through
   * Preconditions.checkNotNull and returns this for chaining.
   */
  public static final class Builder {
    private StatusDownloaderModule statusDownloaderModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private Builder() {}

    /**
     * Calling build twice yields two components with separate singletons, because the memoizing
     * providers belong to each component instance rather than being static.
     */
    public AppComponent build() {
      // StatusDownloaderModule has no default and must be supplied, since nearly every provider
      // depends on it.
      if (statusDownloaderModule == null) {
        throw new IllegalStateException(
            StatusDownloaderModule.class.getCanonicalName() + " must be set");
      }
      // When no ViewModelFactoryModule was set, its no-argument constructor is used instead.
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * A null argument fails at once here instead of at build time.
     */
    public Builder statusDownloaderModule(StatusDownloaderModule statusDownloaderModule) {
      this.statusDownloaderModule = Preconditions.checkNotNull(statusDownloaderModule);
      return this;
    }

    public Builder viewModelFactoryModule(ViewModelFactoryModule viewModelFactoryModule) {
      this.viewModelFactoryModule = Preconditions.checkNotNull(viewModelFactoryModule);
      return this;
    }
  }
}
