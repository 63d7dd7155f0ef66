/*
 * Checks under Robolectric that starting the app from its launcher intent sets up the
 * application's shared statics and activity tracking. It also checks that a VIEW intent makes
 * MainActivity load that URL in its web view, and that a download started from that web view
 * reaches ForegroundService with the name, URL and size as string extras.
 */
package com.fentevik.sbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.fentevik.sbrowser.download.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserAppTest {

    @Test
    public void startsFromLauncherShowsViewUrlAndHandsDownloadsOn() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager rather than being built by hand, so
        // the test also checks that the launcher points at MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity launched = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertSame(app, BrowserApp.browserApp);
        assertNotNull(BrowserApp.mContext);
        assertNotNull(BrowserApp.fetch);
        assertNotNull(BrowserApp.getAppComponent());
        assertNotNull(app.notificationManager);
        // Nothing has been queued yet, so the shared download list starts empty.
        assertEquals(0, BrowserApp.downloadItems.size());
        assertSame(launched, app.mFTActivityLifecycleCallbacks.getCurrentActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page.html"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        assertEquals("https://example.org/page.html", shadowOf(activity.webView).getLastLoadedUrl());

        // Downloads only reach the service while external storage is mounted; DownloadHandlerTest
        // covers the other states.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://example.org/app.zip",
                "agent", "attachment; filename=app.zip", "application/zip", 2048);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("app.zip", service.getStringExtra("filename"));
        assertEquals("https://example.org/app.zip", service.getStringExtra("url"));
        // The content length 2048 arrives as a long and is passed on as the string "2048".
        assertEquals("2048", service.getStringExtra("contentsize"));
    }
}
