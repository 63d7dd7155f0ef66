/*
 * Runs FetchUrlMimeType against a local FileServer. The thread asks the server about a URL and
 * then enqueues a DownloadManager request, and the test reads back the enqueued request and the
 * snackbar text. The shadow keeps the requests in enqueue order, so the three checks read indexes
 * 0, 1 and 2.
 */
package com.fentevik.sbrowser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fentevik.sbrowser.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class FetchUrlMimeTypeTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowDownloadManager downloads =
            shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

    /** Runs FetchUrlMimeType on the URL and gives the snackbar text. */
    private String run(String url, DownloadManager.Request request) throws InterruptedException {
        // The thread is joined before the main looper is idled, so the snackbar it posts is
        // showing before its text is read.
        FetchUrlMimeType thread = new FetchUrlMimeType(activity, request, url, null, "agent");
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void enqueuesWithTypeAndNameFromTheServer() throws Exception {
        try (FileServer server = new FileServer()) {
            // The server says octet-stream but names the file annual.pdf, and the request gets
            // application/pdf and that name rather than the path's last segment report.pdf.
            String url = server.serve("/get/report.pdf", 200, "application/octet-stream",
                    "attachment; filename=\"annual.pdf\"", new byte[]{1, 2, 3});
            assertEquals("Downloading… annual.pdf", run(url, new DownloadManager.Request(Uri.parse(url))));
            assertEquals("application/pdf", shadowOf(downloads.getRequest(0)).getMimeType());
            assertEquals("annual.pdf", shadowOf(downloads.getRequest(0)).getDestination().getLastPathSegment());

            // For an image/png type with a parameter, no MIME type is set on the request, yet the
            // name still comes from Content-Disposition.
            String png = server.serve("/image", 200, "image/png; charset=binary",
                    "attachment; filename=\"photo.png\"", new byte[]{1});
            assertEquals("Downloading… photo.png", run(png, new DownloadManager.Request(Uri.parse(png))));
            assertNull(shadowOf(downloads.getRequest(1)).getMimeType());
            assertEquals("photo.png", shadowOf(downloads.getRequest(1)).getDestination().getLastPathSegment());

            // A 404 reply without headers gives no name: the snackbar text stops after the
            // ellipsis and the request has no destination.
            String missing = server.serve("/missing.pdf", 404, null, null, new byte[0]);
            assertEquals("Downloading… ", run(missing, new DownloadManager.Request(Uri.parse(missing))));
            assertNull(shadowOf(downloads.getRequest(2)).getDestination());
        }
    }
}
