/*
 * Sets the settingsManager field of a SettingItemView from a Provider. The static create and
 * injectSettingsManager methods let a caller build the injector, or assign an existing
 * SettingsManager directly without a Provider.
 */
package com.quavolor.statusdownloader.view.custom;

import com.quavolor.statusdownloader.managers.SettingsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingItemView_MembersInjector implements MembersInjector<SettingItemView> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public SettingItemView_MembersInjector(Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<SettingItemView> create(
      Provider<SettingsManager> settingsManagerProvider) {
    return new SettingItemView_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(SettingItemView instance) {
    // get() is called here rather than in the constructor, so the Provider is consulted each time
    // an instance is injected.
    injectSettingsManager(instance, settingsManagerProvider.get());
  }

  public static void injectSettingsManager(SettingItemView instance,
      SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
