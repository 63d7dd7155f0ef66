/*
 * Runs ForegroundService under Robolectric with files served by FileServer, and checks what a
 * download leaves behind. That is the file in the preferred download directory, a notification
 * keyed by the Fetch request id, a database row, the DownloadActivity screen and the shared item
 * list. Failure tests cover a name that leaves the directory, an unwritable directory and a server
 * error. The last test calls DownloadsModel's insert and partial update directly.
 */
package com.fentevik.sbrowser.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.anthonycr.bonsai.Single;
import com.anthonycr.bonsai.SingleOnSubscribe;
import com.fentevik.sbrowser.BrowserApp;
import com.fentevik.sbrowser.database.downloads.DownloadItem;
import com.fentevik.sbrowser.database.downloads.DownloadsModel;
import com.fentevik.sbrowser.preference.PreferenceManager;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    /**
     * Made in the constructor because JUnit builds a new instance for each test, so every test
     * gets its own server, which tearDown closes.
     */
    private final FileServer server;
    private BrowserApp app;
    private String directory;
    private ServiceController<ForegroundService> service;

    public ForegroundServiceTest() throws Exception {
        server = new FileServer();
    }

    @Before
    public void setUp() {
        app = BrowserApp.browserApp;
        // The trailing slash lets file names be appended directly when building paths and file
        // URIs.
        directory = new PreferenceManager(app).getDownloadDirectory() + "/";
        // The service is only created here; each start call delivers an intent through
        // onStartCommand.
        service = Robolectric.buildService(ForegroundService.class).create();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void start(String url, String filename) {
        Intent intent = new Intent(app, ForegroundService.class)
                .putExtra("filename", filename).putExtra("url", url).putExtra("contentsize", "0");
        service.withIntent(intent).startCommand(0, 1);
    }

    private Notification notification(String url, String filename) {
        // Recomputing a Request from the same URL and destination gives the id the service used,
        // so its notification can be found without reading the service's state.
        int id = new Request(url, Uri.parse("file://" + directory + filename)).getId();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String title(Notification notification) {
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private Cursor row(String url, String filename) {
        int id = new Request(url, Uri.parse("file://" + directory + filename)).getId();
        Cursor cursor = new DownloadsModel(app).getReadableDatabase().rawQuery(
                "SELECT progress, downloaded, status FROM download WHERE request_id = ?",
                new String[]{String.valueOf(id)});
        // Each lookup expects the row to exist and fails here if it doesn't.
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void downloadsFilesWithNotificationRowAndDownloadActivity() throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // As on a device, the started service itself is listed as running, not yet in the foreground.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ForegroundService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Two downloads run in turn on the same service controller, so the second start is checked
        // after the first has stopped the service.
        for (String name : new String[]{"one.bin", "two.bin"}) {
            byte[] body = new byte[100_000];
            // The first byte differs per file, so the content check would catch one file's bytes
            // saved under the other's name.
            body[0] = (byte) name.charAt(0);
            String url = server.serve("/" + name, 200, "application/octet-stream", null, body);
            start(url, name);
            // Completion shows as the title "Downloaded file"; after that the file bytes,
            // notification text, foreground id, row, screen, stopSelf and the emptied list are
            // checked.
            FileServer.idleUntil(() -> "Downloaded file".equals(title(notification(url, name))));

            assertArrayEquals(body, Files.readAllBytes(new File(directory + name).toPath()));
            assertEquals(name, notification(url, name).extras.getString(Notification.EXTRA_TEXT));
            assertEquals(new Request(url, Uri.parse("file://" + directory + name)).getId(),
                    shadowOf(service.get()).getLastForegroundNotificationId());
            Cursor row = row(url, name);
            assertEquals(100, row.getInt(0));
            assertEquals(1, row.getInt(1));
            assertEquals(name, screen.fileName.getText().toString());
            assertEquals(100, screen.progressBar.getProgress());
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertTrue(BrowserApp.downloadItems.isEmpty());
        }
    }

    @Test
    public void nameOutsideOrUnwritableDirectoryDownloadsNothing() throws Exception {
        String url = server.serve("/x", 200, "text/plain", null, new byte[]{1});
        // A name containing ".." is refused with a toast and nothing enters the list.
        start(url, "../x");
        assertEquals("The download location cannot be written to.", ShadowToast.getTextOfLatestToast());
        assertTrue(BrowserApp.downloadItems.isEmpty());

        ShadowToast.reset();
        File plainFile = File.createTempFile("plain", ".txt");
        // The setting points inside an ordinary file, so that directory can't be written and the
        // same toast appears.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("downloadLocation", plainFile.getPath() + "/downloads").commit();
        start(url, "x");
        assertEquals("The download location cannot be written to.", ShadowToast.getTextOfLatestToast());
        // A condition that is already true drains the looper once, so any late work shows before
        // the list and the file are checked.
        FileServer.idleUntil(() -> true);
        assertTrue(BrowserApp.downloadItems.isEmpty());
        assertFalse(new File(directory, "x").exists());
    }

    @Test
    public void serverErrorMarksTheDownloadFailed() throws Exception {
        String url = server.serve("/missing", 500, null, null, new byte[0]);
        start(url, "missing.bin");
        AtomicReference<Error> error = new AtomicReference<>();
        FileServer.idleUntil(() -> {
            // Asks Fetch for the group on every pass until the download reports
            // REQUEST_NOT_SUCCESSFUL, which the 500 reply causes.
            BrowserApp.fetch.getDownloadsInGroup(-1246295935, downloads -> error.set(downloads.get(0).getError()));
            return error.get() == Error.REQUEST_NOT_SUCCESSFUL;
        });
        assertEquals("There was a problem with this download.", title(notification(url, "missing.bin")));
        Cursor row = row(url, "missing.bin");
        // The row keeps downloaded at 0 and its status becomes "Failed".
        assertEquals(0, row.getInt(1));
        assertEquals("Failed", row.getString(2));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(BrowserApp.downloadItems.isEmpty());
    }

    /**
     * Gives null unless the Single delivers before subscribe returns, so the assertions below
     * depend on synchronous delivery.
     */
    private static Boolean result(Single<Boolean> single) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        single.subscribe(new SingleOnSubscribe<Boolean>() {
            @Override
            public void onItem(Boolean item) {
                result.set(item);
            }
        });
        return result.get();
    }

    @Test
    public void databaseAddsOnceAndUpdatesOnlyTheChangingFields() {
        DownloadsModel model = new DownloadsModel(app);
        DownloadItem item = new DownloadItem("7", "https://example.org/a", "a.bin", "1 KB");
        item.setStatus("Running");
        assertTrue(result(model.addDownloadIfNotExists(item)));
        // Adding the same request id twice inserts once, and the second call gives false.
        assertFalse(result(model.addDownloadIfNotExists(item)));

        // An item with only request id and progress set changes the progress and leaves file name,
        // URL and status as they were inserted.
        DownloadItem progress = new DownloadItem();
        progress.setRequestId("7");
        progress.setProgress(40);
        assertTrue(result(model.updateDownloadFile(progress)));
        Cursor row = model.getReadableDatabase().rawQuery(
                "SELECT progress, file_name, url, status FROM download WHERE request_id = ?", new String[]{"7"});
        assertTrue(row.moveToFirst());
        assertEquals(40, row.getInt(0));
        assertEquals("a.bin", row.getString(1));
        assertEquals("https://example.org/a", row.getString(2));
        assertEquals("Running", row.getString(3));

        progress.setRequestId("8");
        // An unknown request id updates no row and gives false.
        assertFalse(result(model.updateDownloadFile(progress)));
    }
}
