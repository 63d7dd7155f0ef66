package com.fentevik.sbrowser;

import com.fentevik.sbrowser.download.DownloadHandler;
import com.fentevik.sbrowser.download.ForegroundService;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component
public interface AppComponent {

    void inject(DownloadHandler downloadHandler);

    void inject(ForegroundService foregroundService);
}
