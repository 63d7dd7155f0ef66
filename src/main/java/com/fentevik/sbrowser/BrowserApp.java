package com.fentevik.sbrowser;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.fentevik.sbrowser.database.downloads.DownloadItem;
import com.tonyodev.fetch2.Fetch;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: holds the app component, the one Fetch instance, the notification manager and
 * the downloads being tracked, and keeps track of the resumed activity.
 */
public class BrowserApp extends Application {

    public static BrowserApp browserApp;
    public static Context mContext;
    public static Fetch fetch;
    public static CopyOnWriteArrayList<DownloadItem> downloadItems = new CopyOnWriteArrayList<>();
    private static AppComponent appComponent;

    public NotificationManager notificationManager;
    public final FTActivityLifecycleCallbacks mFTActivityLifecycleCallbacks = new FTActivityLifecycleCallbacks();

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        browserApp = this;
        mContext = getApplicationContext();
        appComponent = DaggerAppComponent.create(this);
        fetch = new Fetch();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        downloadItems = new CopyOnWriteArrayList<>();
        registerActivityLifecycleCallbacks(mFTActivityLifecycleCallbacks);
    }
}
