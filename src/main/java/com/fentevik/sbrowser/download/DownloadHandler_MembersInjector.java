/*
 * Dagger members injector that fills DownloadHandler's downloadsModel field from a provider;
 * DownloadHandler's constructor relies on this through the app component.
 */
package com.fentevik.sbrowser.download;

import com.fentevik.sbrowser.database.downloads.DownloadsModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadHandler_MembersInjector implements MembersInjector<DownloadHandler> {
  private final Provider<DownloadsModel> downloadsModelProvider;

  public DownloadHandler_MembersInjector(Provider<DownloadsModel> downloadsModelProvider) {
    this.downloadsModelProvider = downloadsModelProvider;
  }

  public static MembersInjector<DownloadHandler> create(
      Provider<DownloadsModel> downloadsModelProvider) {
    return new DownloadHandler_MembersInjector(downloadsModelProvider);
  }

  @Override
  public void injectMembers(DownloadHandler instance) {
    // Takes a value from the provider on each injection.
    injectDownloadsModel(instance, downloadsModelProvider.get());
  }

  public static void injectDownloadsModel(DownloadHandler instance,
      DownloadsModel downloadsModel) {
    // Works because the field is package-private and this class shares its package.
    instance.downloadsModel = downloadsModel;
  }
}
