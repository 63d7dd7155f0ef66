package com.fentevik.sbrowser;

import com.fentevik.sbrowser.database.downloads.DownloadsModel;
import com.fentevik.sbrowser.download.DownloadHandler;
import com.fentevik.sbrowser.download.DownloadHandler_MembersInjector;
import com.fentevik.sbrowser.download.ForegroundService;
import com.fentevik.sbrowser.download.ForegroundService_MembersInjector;
import com.fentevik.sbrowser.preference.PreferenceManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * The app component in Dagger's generated form, written by hand: the project builds without
 * Dagger's annotation processor, whose output would clash with the committed members injectors.
 * DownloadsModel and PreferenceManager are app-wide singletons.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<DownloadsModel> downloadsModelProvider;

  private Provider<PreferenceManager> preferenceManagerProvider;

  private MembersInjector<DownloadHandler> downloadHandlerMembersInjector;

  private MembersInjector<ForegroundService> foregroundServiceMembersInjector;

  private DaggerAppComponent(BrowserApp browserApp) {
    initialize(browserApp);
  }

  public static AppComponent create(BrowserApp browserApp) {
    return new DaggerAppComponent(browserApp);
  }

  private void initialize(final BrowserApp browserApp) {
    this.downloadsModelProvider = DoubleCheck.provider(
        (Provider<DownloadsModel>) () -> new DownloadsModel(browserApp));
    this.preferenceManagerProvider = DoubleCheck.provider(
        (Provider<PreferenceManager>) () -> new PreferenceManager(browserApp));
    this.downloadHandlerMembersInjector = DownloadHandler_MembersInjector.create(downloadsModelProvider);
    this.foregroundServiceMembersInjector = ForegroundService_MembersInjector.create(
        preferenceManagerProvider, downloadsModelProvider);
  }

  @Override
  public void inject(DownloadHandler downloadHandler) {
    downloadHandlerMembersInjector.injectMembers(downloadHandler);
  }

  @Override
  public void inject(ForegroundService foregroundService) {
    foregroundServiceMembersInjector.injectMembers(foregroundService);
  }
}
