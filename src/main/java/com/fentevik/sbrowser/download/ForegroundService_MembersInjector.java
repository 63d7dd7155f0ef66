/*
 * Fills the two injected fields of ForegroundService from Dagger providers. On every call,
 * injectMembers asks each provider for an instance, preference manager first and then downloads
 * model, and assigns it directly to the package-visible field. The static inject methods do the
 * same assignment with a value supplied by the caller.
 */
package com.fentevik.sbrowser.download;

import com.fentevik.sbrowser.database.downloads.DownloadsModel;
import com.fentevik.sbrowser.preference.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForegroundService_MembersInjector implements MembersInjector<ForegroundService> {
  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  private final Provider<DownloadsModel> downloadsModelProvider;

  public ForegroundService_MembersInjector(Provider<PreferenceManager> mPreferenceManagerProvider,
      Provider<DownloadsModel> downloadsModelProvider) {
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
    this.downloadsModelProvider = downloadsModelProvider;
  }

  public static MembersInjector<ForegroundService> create(
      Provider<PreferenceManager> mPreferenceManagerProvider,
      Provider<DownloadsModel> downloadsModelProvider) {
    return new ForegroundService_MembersInjector(mPreferenceManagerProvider, downloadsModelProvider);
  }

  @Override
  public void injectMembers(ForegroundService instance) {
    // Whether get returns a new or a shared instance depends on how the provider is bound.
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    injectDownloadsModel(instance, downloadsModelProvider.get());
  }

  public static void injectMPreferenceManager(ForegroundService instance,
      PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }

  public static void injectDownloadsModel(ForegroundService instance, DownloadsModel downloadsModel) {
    instance.downloadsModel = downloadsModel;
  }
}
