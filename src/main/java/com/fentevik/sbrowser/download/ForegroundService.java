/*
 * Downloads a file named by a start intent into the preferred download directory through the
 * app-wide Fetch instance. Each start command checks that the directory is writable and that the
 * file name stays inside it, then enqueues a request. Only once Fetch accepts it does the service
 * register its listener, add a DownloadItem to the shared BrowserApp.downloadItems list, persist
 * it and go foreground. The listener finds tracked items by request id to update notifications,
 * the visible DownloadActivity and the database. Completion or failure removes the item, and the
 * service stops once that list is empty.
 */
package com.fentevik.sbrowser.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.anthonycr.bonsai.SingleOnSubscribe;
import com.fentevik.sbrowser.BrowserApp;
import com.fentevik.sbrowser.R;
import com.fentevik.sbrowser.database.downloads.DownloadItem;
import com.fentevik.sbrowser.database.downloads.DownloadsModel;
import com.fentevik.sbrowser.preference.PreferenceManager;
import com.fentevik.sbrowser.utils.FileUtils;
import com.fentevik.sbrowser.utils.Utils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class ForegroundService extends Service {

    private Notification notification;

    /**
     * Values from the most recent start command; each command overwrites them, so downloadFile
     * copies them into locals before enqueueing.
     */
    private String filename, url, contentSize;
    /**
     * Group id placed on every request this service enqueues.
     */
    private static final int GROUP_ID = -1246295935;

    /**
     * Filled by the inject call in onCreate, so these are null until onCreate has run.
     */
    @Inject
    DownloadsModel downloadsModel;
    @Inject
    PreferenceManager mPreferenceManager;

    /**
     * Only progress, pause, error and completion are handled here; the other callbacks are
     * deliberately left empty.
     */
    FetchListener fetchListener = new FetchListener() {
        @Override
        public void onWaitingNetwork(@NotNull Download download) {

        }

        @Override
        public void onAdded(@NotNull Download download) {

        }

        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {

        }

        @Override
        public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {

        }

        @Override
        public void onProgress(@NotNull final Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            // Percent done for this download, used both for the notification bar out of 100 and
            // for the stored item.
            int progress = download.getProgress();
            // Every tracked item whose request id matches is updated; ids are compared as decimal
            // strings because DownloadItem keeps them as text.
            for (DownloadItem d : BrowserApp.downloadItems) {
                if (d.getRequestId().equalsIgnoreCase(String.valueOf(download.getRequest().getId()))) {
                    // A fresh item carrying only the progress fields for the database write, while
                    // d is the in-memory item that the screen and notification read. Its raw byte
                    // count size is replaced below by the human-readable form.
                    DownloadItem transferItem = new DownloadItem();
                    transferItem.setFileSize(String.valueOf(download.getDownloaded()));
                    d.getNotificationBuilder().setProgress(100, progress, false);
                    d.getNotificationBuilder().setContentText("Downloaded: " + progress + "%");
                    // Each download notifies under its own request id, so several downloads show
                    // separate notifications.
                    BrowserApp.browserApp.notificationManager.notify(download.getRequest().getId(), d.getNotificationBuilder().build());

                    transferItem.setProgress(progress);
                    transferItem.setFileETA(FetchConfig.INSTANCE.getTimeFromMilli(download.getEtaInMilliSeconds()));
                    transferItem.setSpeed(FetchConfig.INSTANCE.bytesIntoHumanReadable(download.getDownloadedBytesPerSecond()));
                    transferItem.setRequestId(String.valueOf(download.getRequest().getId()));
                    d.setRequestId(String.valueOf(download.getRequest().getId()));

                    d.setProgress(progress);
                    String size = FetchConfig.INSTANCE.bytesIntoHumanReadable(download.getDownloaded());
                    d.setFileSize(size);
                    transferItem.setFileSize(size);
                    d.setFileETA(FetchConfig.INSTANCE.getTimeFromMilli(download.getEtaInMilliSeconds()));
                    d.setSpeed(FetchConfig.INSTANCE.bytesIntoHumanReadable(download.getDownloadedBytesPerSecond()));

                    // Only a DownloadActivity in front gets the live update; other screens are
                    // left alone.
                    final Activity activity = BrowserApp.browserApp.mFTActivityLifecycleCallbacks.getCurrentActivity();
                    if (activity instanceof DownloadActivity) ((DownloadActivity) activity).setCustomProgress(d);

                    // The write is asynchronous; only an explicit false is logged, so a null
                    // result counts as success.
                    downloadsModel.updateDownloadFile(transferItem)
                            .subscribe(new SingleOnSubscribe<Boolean>() {
                                @Override
                                public void onItem(Boolean item) {
                                    if (item != null && !item) {
                                        Log.i(ForegroundService.class.getName(), "error saving download to database");
                                    }

                                }
                            });
                }
            }

        }

        @Override
        public void onPaused(@NotNull Download download) {

            // A paused download loses its progress notification rather than showing a paused
            // state; the item stays tracked, so the service keeps running.
            if (BrowserApp.browserApp.notificationManager != null) {
                BrowserApp.browserApp.notificationManager.cancel(download.getRequest().getId());
            }
        }

        @Override
        public void onResumed(@NotNull Download download) {

        }

        @Override
        public void onCancelled(@NotNull Download download) {

        }

        @Override
        public void onRemoved(@NotNull Download download) {

        }


        @Override
        public void onDeleted(@NotNull Download download) {
        }

        @Override
        public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int totalBlocks) {

        }

        @Override
        public void onError(@NotNull final Download download, @org.jetbrains.annotations.Nullable com.tonyodev.fetch2.Error error, @org.jetbrains.annotations.Nullable Throwable throwable) {
            // A failed download is marked and shown as failed under its id, and leaves tracking as
            // a completed one does.
            for (DownloadItem d : BrowserApp.downloadItems) {
                if (d.getRequestId().equalsIgnoreCase(String.valueOf(download.getRequest().getId()))) {
                    d.setStatus("Failed");
                    finishDownload(d, getString(R.string.problem_download), android.R.drawable.stat_notify_error);
                    // The loop has to stop here because finishDownload has just removed d from the
                    // list being iterated.
                    break;
                }
            }
        }

        @Override
        public void onCompleted(@NotNull Download download) {
            Toast.makeText(ForegroundService.this, "Completed download", Toast.LENGTH_SHORT).show();

            for (DownloadItem d : BrowserApp.downloadItems) {
                if (d.getRequestId().equalsIgnoreCase(String.valueOf(download.getRequest().getId()))) {
                    // The total set here is replaced two lines down, so the item ends up with the
                    // human-readable downloaded size.
                    d.setFileSize(String.valueOf(download.getTotal()));
                    d.setProgress(100);
                    d.setFileSize(FetchConfig.INSTANCE.bytesIntoHumanReadable(download.getDownloaded()));
                    d.setDownloaded(1);

                    final Activity activity = BrowserApp.browserApp.mFTActivityLifecycleCallbacks.getCurrentActivity();
                    if (activity instanceof DownloadActivity) ((DownloadActivity) activity).setCustomProgress(d);

                    finishDownload(d, "Downloaded file", android.R.drawable.stat_sys_download_done);
                    // Same reason as in onError: d was removed from the list inside
                    // finishDownload.
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        // Fills downloadsModel and mPreferenceManager, which onStartCommand needs before any
        // download begins.
        BrowserApp.getAppComponent().inject(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent, which starts nothing; a missing extra leaves
        // its field null, and a null filename is checked below as the text "null".
        if (intent != null && intent.getExtras() != null) {
            filename = intent.getStringExtra("filename");
            url = intent.getStringExtra("url");
            contentSize = intent.getStringExtra("contentsize");
            downloadFile();
        }

        // Asks the system to recreate the service after it is killed, which leads to the
        // null-intent case above.
        return START_STICKY;
    }

    private void downloadFile() {

        // The directory string is later joined straight to the file name, so any separator it
        // needs must be added here.
        String directory = FileUtils.addNecessarySlashes(mPreferenceManager.getDownloadDirectory());
        if (!isWriteAccessAvailable(Uri.parse(directory))) {
            Utils.showToast(this, R.string.problem_location_download);
            return;
        }

        // Rejects names that resolve outside the directory; for example "../x" under
        // "/sdcard/Download/" canonicalises to "/sdcard/x" and fails the prefix test.
        if (!isInsideDirectory(directory, String.valueOf(filename))) {
            Utils.showToast(this, R.string.problem_location_download);
            return;
        }

        final Request request = new Request(url, Uri.parse("file://" + directory + filename));
        // High priority, allowed on any network type, and grouped under GROUP_ID with this
        // service's other downloads.
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.setGroupId(GROUP_ID);
        final DownloadObjModel downLoadObj = new DownloadObjModel();
        final String path = request.getFile();
        downLoadObj.setFile(path);
        downLoadObj.setFileName(FetchConfig.INSTANCE.getFileName(path));
        // Copied because the enqueue callbacks run later, after another start command may have
        // replaced the fields.
        final String fileName = this.filename;
        final String url = this.url, contentSize = this.contentSize;

        // Listener registration, bookkeeping and the foreground start all happen only once Fetch
        // accepts the request; an enqueue error shows the download problem and, with no tracked
        // download left, stops the service.
        BrowserApp.fetch.enqueue(request, updatedRequest -> {
            downLoadObj.setRequest(request);
            downLoadObj.setRequestId(request.getId());
            addRequestToFetch(BrowserApp.fetch, ForegroundService.this, downLoadObj, contentSize,
                    url, fileName, request.getId());
        }, error -> {
            Utils.showToast(ForegroundService.this, R.string.problem_download);
            stopIfNoDownloadLeft();
        });


    }

    /**
     * Compares canonical paths, which resolve ".." segments, and requires the target to start with
     * the base plus a separator. The separator keeps "/a/dl" from accepting "/a/dlx/f". A name of
     * "." gives a target equal to the base, so the result is false. Any IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(String directory, String name) {
        try {
            String basePath = new File(directory).getCanonicalPath();
            String targetPath = new File(directory, Uri.decode(name)).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the directory if needed, then probes it by creating and deleting a file in it; a
     * probe file that already exists still counts as writable.
     */
    private static boolean isWriteAccessAvailable(Uri fileUri) {
        File file = new File(fileUri.getPath());
        // mkdirs also creates missing parents; if it fails and the path is not already a
        // directory, the location counts as not writable.
        if (file.isDirectory() || file.mkdirs()) {
            try {
                File probe = new File(file, ".probe");
                if (probe.createNewFile()) {
                    probe.delete();
                }
                return true;
            } catch (IOException e) {
                // An IOException from creating the probe means the directory cannot be written.
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private void addRequestToFetch(final Fetch fetch, final Context context, final DownloadObjModel downLoadObj, final String size,
                                   final String url, final String filename, final int requestId) {
        // Called once per enqueued download, so the same listener is added to the shared Fetch
        // each time; onDestroy removes it.
        fetch.addListener(fetchListener);


        // The item is keyed by the request id as text, the same form the listener compares
        // against.
        DownloadItem downloadItem = new DownloadItem(String.valueOf(requestId), url, filename, size);
        downloadItem.setRequestId(String.valueOf(requestId));
        downloadItem.setProgress(0);
        downloadItem.setStatus("Running");
        downloadItem.setFileName(downLoadObj.getFileName());
        downloadItem.setFile(downLoadObj.getFile());
        // Each download gets its own builder, kept on the item so progress and finish updates edit
        // and re-post the same notification.
        NotificationCompat.Builder notificationBuilder = FetchConfig.INSTANCE.getNotificationBuilder(context);
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setContentText("Downloaded: 0%");
        downloadItem.setNotificationBuilder(notificationBuilder);
        BrowserApp.downloadItems.add(downloadItem);

        notification = notificationBuilder.build();


        downLoadObj.setNotificationId(requestId);
        downLoadObj.setNotificationManager(BrowserApp.browserApp.notificationManager);
        // Inserted only when not already stored; the result arrives asynchronously and only an
        // explicit false is logged.
        downloadsModel.addDownloadIfNotExists(downloadItem)
                .subscribe(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void onItem(Boolean item) {
                        if (item != null && !item) {
                            Log.i(ForegroundService.class.getName(), "error saving download to database");
                        }
                    }
                });


        // startForeground runs only while this service does not show up as running in the
        // foreground; for the first download the notification id is that request's id.
        if (!isMyServiceRunning(ForegroundService.class)) {
            startForeground(requestId, notificationBuilder.build());
        }

    }

    /**
     * Shows the finished download's last notification, saves the item, stops tracking it and
     * stops the service when nothing else is left.
     */
    private void finishDownload(DownloadItem d, String title, int icon) {
        // Zero max and progress remove the progress bar, leaving the title, icon and file name.
        d.getNotificationBuilder().setProgress(0, 0, false);
        d.getNotificationBuilder().setContentText(d.getFileName());
        d.getNotificationBuilder().setContentTitle(title);
        d.getNotificationBuilder().setSmallIcon(icon);
        // Request ids are stored from ints, so parsing them back gives the id this download has
        // notified under all along.
        BrowserApp.browserApp.notificationManager.notify(Integer.parseInt(d.getRequestId()), d.getNotificationBuilder().build());
        downloadsModel.updateDownloadFile(d)
                .subscribe(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void onItem(Boolean item) {
                        if (item != null && !item) {
                            Log.i(ForegroundService.class.getName(), "error saving download to database");
                        }
                    }
                });
        BrowserApp.downloadItems.remove(d);
        stopIfNoDownloadLeft();
    }

    /**
     * Stops the service once no tracked download is left. The foreground notification may show
     * "Downloaded file" under the same id by then, so it is detached rather than removed.
     */
    private void stopIfNoDownloadLeft() {
        if (BrowserApp.downloadItems.isEmpty()) {
            stopForeground(false);
            stopSelf();
        }
    }

    /**
     * Asks ActivityManager for running services and returns true only for an entry with this class
     * name that is flagged as foreground.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()) && service.foreground) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The listener was added to the shared Fetch, which outlives this service.
        BrowserApp.fetch.removeListener(fetchListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
