/*
 * Drives both of DownloadHandler's entry points against a real MainActivity. The single-download
 * path is checked for each outcome: handing the file to ForegroundService, opening it in another
 * app that views its type, a dialog when storage is not mounted, and a snackbar for a URL that
 * can't be parsed. The list path checks resumed tracking: finished items are dropped, the rest go
 * into BrowserApp.downloadItems, and each leaves the list when Fetch completes or fails it, with
 * its database row and notification updated.
 */
package com.fentevik.sbrowser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.anthonycr.bonsai.SingleOnSubscribe;
import com.fentevik.sbrowser.BrowserApp;
import com.fentevik.sbrowser.MainActivity;
import com.fentevik.sbrowser.database.downloads.DownloadItem;
import com.fentevik.sbrowser.database.downloads.DownloadsModel;
import com.fentevik.sbrowser.preference.PreferenceManager;
import com.tonyodev.fetch2.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {

    private MainActivity activity;
    private PreferenceManager preferences;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Storage is set to mounted before each test, so only the storage test has to change it.
        preferences = new PreferenceManager(activity);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Every call passes "42" as the content size and "file.bin" as the guessed name, so the tests
     * differ only in URL, Content-Disposition and MIME type.
     */
    private void download(String url, String disposition, String mimetype) {
        new DownloadHandler().onDownloadStart(activity, preferences, url, "agent", disposition,
                mimetype, "42", "file.bin");
    }

    @Test
    public void startsForegroundServiceWithTheDownload() {
        download("https://example.org/file.bin", "attachment; filename=file.bin", "application/octet-stream");
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("file.bin", service.getStringExtra("filename"));
        assertEquals("https://example.org/file.bin", service.getStringExtra("url"));
        assertEquals("42", service.getStringExtra("contentsize"));
    }

    @Test
    public void opensWhatAnotherAppViewsAndDownloadsTheRest() throws Exception {
        // Registers an outside activity that views https PDFs with the DEFAULT and BROWSABLE
        // categories, so a VIEW intent for the download can resolve to it.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.PdfActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        // With no Content-Disposition and a type another app can view, the handler opens that app
        // on the URL and starts no service.
        download("https://example.org/a.pdf", null, "application/pdf");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a.pdf", view.getDataString());
        assertNull(shadowOf(activity).getNextStartedService());

        // A Content-Disposition beginning "Attachment" (capitalised here) forces a download even
        // though the viewer exists.
        download("https://example.org/a.pdf", "Attachment; filename=a.pdf", "application/pdf");
        assertEquals("https://example.org/a.pdf", shadowOf(activity).getNextStartedService().getStringExtra("url"));
        // text/html and application/zip have no viewer registered here, so both go to the service
        // and no activity starts.
        download("https://example.org/page.html", null, "text/html");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://example.org/page.html", shadowOf(activity).getNextStartedService().getStringExtra("url"));
        download("https://example.org/a.zip", null, "application/zip");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://example.org/a.zip", shadowOf(activity).getNextStartedService().getStringExtra("url"));
    }

    @Test
    public void storageThatIsNotMountedGivesTheErrorDialog() {
        // Unmounted and shared storage each get their own title and message, and neither starts
        // the service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        download("https://example.org/a.zip", "attachment", "application/zip");
        assertDialog("No SD card", "An SD card is required to download this file.");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        download("https://example.org/a.zip", "attachment", "application/zip");
        assertDialog("SD card unavailable", "The SD card is busy. To allow downloads, turn off USB storage.");
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /**
     * Reads the latest dialog's title, message and OK button through their view ids.
     */
    private static void assertDialog(String title, String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void badUrlShowsProblemSnackbar() {
        // The space in the host makes the URL invalid; the snackbar is posted to the main looper,
        // so the looper is idled before its text is read.
        download("http://bad host/a.zip", "attachment", "application/zip");
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("There was a problem with this download.", snackbar.getText().toString());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void resumesTrackingOfUnfinishedDownloads() throws Exception {
        byte[] body = new byte[50_000];
        Request request;
        try (FileServer server = new FileServer()) {
            String url = server.serve("/resume.bin", 200, "application/octet-stream", null, body);
            File file = new File(activity.getCacheDir(), "resume.bin");
            request = new Request(url, Uri.fromFile(file));
            // Both requests use the group id that ForegroundServiceTest also queries Fetch with,
            // and each item takes its request id from its Request, tying list entries to these
            // Fetch downloads.
            request.setGroupId(-1246295935);
            DownloadItem unfinished = new DownloadItem(String.valueOf(request.getId()), url, "resume.bin", "0");
            String missing = server.serve("/missing.bin", 500, null, null, new byte[0]);
            Request failing = new Request(missing, Uri.fromFile(new File(activity.getCacheDir(), "missing.bin")));
            failing.setGroupId(-1246295935);
            DownloadItem broken = new DownloadItem(String.valueOf(failing.getId()), missing, "missing.bin", "0");
            DownloadItem paused = new DownloadItem("2", url, "paused.bin", "0");
            paused.setPaused(1);
            DownloadItem finished = new DownloadItem("3", url, "finished.bin", "0");
            finished.setDownloaded(1);
            // Only the unfinished item gets a database row, which the completed download must
            // change to progress 100 and downloaded 1.
            DownloadsModel model = new DownloadsModel(activity);
            model.addDownloadIfNotExists(unfinished).subscribe(new SingleOnSubscribe<Boolean>() {
                @Override
                public void onItem(Boolean item) {
                }
            });

            // Enqueued straight into Fetch; the empty callbacks ignore the enqueue result.
            BrowserApp.fetch.enqueue(request, r -> { }, e -> { });
            BrowserApp.fetch.enqueue(failing, r -> { }, e -> { });
            // Given finished, paused, unfinished and broken, the handler keeps the last three in
            // that order and drops only the finished item.
            new DownloadHandler().onDownloadStart(new CopyOnWriteArrayList<>(Arrays.asList(finished, paused, unfinished, broken)));
            assertEquals(Arrays.asList(paused, unfinished, broken), BrowserApp.downloadItems);
            // The paused item is never run, so the list settles at size one once the unfinished
            // and broken downloads have both left it.
            FileServer.idleUntil(() -> BrowserApp.downloadItems.size() == 1);

            assertEquals(Collections.singletonList(paused), BrowserApp.downloadItems);
            assertEquals(body.length, file.length());
            Cursor row = model.getReadableDatabase().rawQuery("SELECT progress, downloaded FROM download WHERE request_id = ?",
                    new String[]{unfinished.getRequestId()});
            assertTrue(row.moveToFirst());
            assertEquals(100, row.getInt(0));
            assertEquals(1, row.getInt(1));
            // The failed download's notification is keyed by its Fetch request id and titled with
            // the problem message.
            Notification failed = shadowOf(BrowserApp.browserApp.notificationManager).getNotification(failing.getId());
            assertEquals("There was a problem with this download.", failed.extras.getString(Notification.EXTRA_TITLE));
            // The completed download's notification is found by its title and file name among all
            // notifications, because its id is not checked.
            assertTrue(shadowOf(BrowserApp.browserApp.notificationManager).getAllNotifications().stream().anyMatch(done ->
                    "File Downloaded".equals(done.extras.getString(Notification.EXTRA_TITLE))
                            && "resume.bin".equals(done.extras.getString(Notification.EXTRA_TEXT))));
        }
    }
}
