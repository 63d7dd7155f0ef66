/*
 * Decides whether web content is opened by another app or downloaded, and tracks the resulting
 * downloads. onDownloadStart first tries an ACTION_VIEW intent; otherwise onDownloadStartNoStream
 * checks external storage and the URL, then starts ForegroundService with the file name, URL and
 * size. The Fetch listener matches callbacks to entries in BrowserApp.downloadItems by request id.
 * For each match it updates the notification, any visible DownloadActivity and the DownloadsModel
 * database, and finishDownload drops the entry when it completes or fails. Entries must be in that
 * shared list before their callbacks arrive, as addRequestToFetch and the list overload of
 * onDownloadStart ensure.
 */
package com.fentevik.sbrowser.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.anthonycr.bonsai.SingleOnSubscribe;
import com.fentevik.sbrowser.BrowserApp;
import com.fentevik.sbrowser.MainActivity;
import com.fentevik.sbrowser.R;
import com.fentevik.sbrowser.browser.activity.AdBlockedViewActivity;
import com.fentevik.sbrowser.browser.activity.MCloud;
import com.fentevik.sbrowser.controller.UIController;
import com.fentevik.sbrowser.database.downloads.DownloadItem;
import com.fentevik.sbrowser.database.downloads.DownloadsModel;
import com.fentevik.sbrowser.dialog.BrowserDialog;
import com.fentevik.sbrowser.preference.PreferenceManager;
import com.fentevik.sbrowser.utils.Utils;
import com.fentevik.sbrowser.view.LightningView;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

public class DownloadHandler {

    private static final String TAG = "DownloadHandler";
    /**
     * Fetch group through which the list overload of onDownloadStart reattaches fetchListener.
     */
    private final static int GROUP_ID = -1246295935;
    private static final String COOKIE_REQUEST_HEADER = "Cookie";
    /**
     * Set by the constructor's injection, so it is available to every method after construction.
     */
    @Inject
    DownloadsModel downloadsModel;

    public DownloadHandler() {
        BrowserApp.getAppComponent().inject(this);
    }

    /**
     * Opens the content in another app when a view intent resolves outside this app; every other
     * case, and any content marked as an attachment, goes to onDownloadStartNoStream with the same
     * arguments.
     */
    public void onDownloadStart(Activity context,
                                PreferenceManager preferenceManager, String url,
                                String userAgent, String contentDisposition,
                                String mimetype, String contentSize, String filename) {
        // if we're dealing wih A/V content that's not explicitly marked for download,
        // check if it's streamable.
        Log.e(TAG, "DOWNLOAD: Trying to download from URL: " + url);
        Log.e(TAG, "DOWNLOAD: Content disposition: " + contentDisposition);
        Log.e(TAG, "DOWNLOAD: Mimetype: " + mimetype);
        Log.e(TAG, "DOWNLOAD: User agent: " + userAgent);

        // The match is case-insensitive over the first 10 characters, so "Attachment;
        // filename=a.pdf" skips the view attempt, while "inline" or a null disposition tries it.
        if ((contentDisposition == null
                || !contentDisposition.regionMatches(true, 0, "attachment", 0, 10))) {

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimetype);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector makes resolution depend only on action,
            // category, data and type; setSelector exists only from API 15, hence the version
            // check.
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            // MATCH_DEFAULT_ONLY limits resolution to activities in the default category, the ones
            // startActivity could launch for this intent.
            final ResolveInfo info = context.getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {
                // The view intent is started only when it resolves to another app. A match in this
                // package or MainActivity would load the URL only to download it again, so it falls
                // through to the download path, as does no match.
                if (!("com.fentevik.sbrowser".equals(info.activityInfo.packageName)
                        || MainActivity.class.getName().equals(info.activityInfo.name))) {
                    // Another app handles this content, so let it open it.
                    try {
                        context.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // others don't handle it, download instead,
                        // fall through to the Java streaming implementation.
                    }
                }
            }
        }

        // Reached for attachments, for unresolved view intents or ones of this app, and when
        // startActivity throws ActivityNotFoundException.
        onDownloadStartNoStream(context, preferenceManager, url, userAgent, contentDisposition,
                mimetype, contentSize, filename);
    }

    /**
     * Percent-encodes the characters '[', ']' and '|' in the given path.
     */
    private static String encodePath(String path) {
        // Example: "/a[1]|b" becomes "/a%5b1%5d%7cb"; toHexString yields lowercase digits.
        char[] chars = path.toCharArray();

        boolean needed = false;
        for (char c : chars) {
            if (c == '[' || c == ']' || c == '|') {
                needed = true;
                break;
            }
        }
        // Paths with none of the three characters are returned as the same string, with no copy
        // built.
        if (!needed) {
            return path;
        }

        StringBuilder sb = new StringBuilder("");
        for (char c : chars) {
            if (c == '[' || c == ']' || c == '|') {
                sb.append('%');
                sb.append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Shows an error dialog when external storage isn't mounted and a snackbar when the URL
     * doesn't parse; otherwise hands filename, url and contentLength to ForegroundService.
     */
    private void onDownloadStartNoStream(final Activity context, PreferenceManager preferenceManager,
                                         String url, String userAgent,
                                         String contentDisposition, String mimetype,
                                         String contentLength, String filename) {
        String errorMessage;
        int errorTitle;

        String state = Environment.getExternalStorageState();

        // Check to see if we have an SDCard
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            if (state.equals(Environment.MEDIA_SHARED)) {
                errorMessage = context.getString(R.string.download_sdcard_busy_dlg_msg);
                errorTitle = R.string.download_sdcard_busy_dlg_title;
            } else {
                errorMessage = context.getString(R.string.download_no_sdcard_dlg_msg);
                errorTitle = R.string.download_no_sdcard_dlg_title;
            }

            // Display error dialog
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(errorTitle)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.action_ok, null)
                    .show();
            // Resizes the dialog that show() has already displayed.
            BrowserDialog.setDialogSize(context, dialog);
            return;
        }

        // Validate the url before starting the download
        WebAddress w;
        try {
            // Parsing serves as validation: any exception from WebAddress or encodePath ends the
            // method before the service is started.
            w = new WebAddress(url);
            w.setPath(encodePath(w.getPath()));
        } catch (Exception e) {
            Log.e(TAG, "Exception while trying to parse url '" + url + '\'', e);
            Utils.showSnackbar(context, R.string.problem_download);
            return;
        }

        // The extras travel under the keys "filename", "url" and "contentsize", with the size kept
        // as the caller's string.
        Intent intent = new Intent(context, ForegroundService.class);
        intent.putExtra("filename", filename);
        intent.putExtra("url", url);
        intent.putExtra("contentsize", contentLength);
        context.startService(intent);
    }

    /**
     * Registers fetchListener, creates a tracked DownloadItem keyed by requestId, posts its first
     * notification at 0%, and saves it to the database if not already present.
     */
    private void addRequestToFetch(Fetch fetch, Activity context, DownloadObjModel downloadObjModel, String contentLength, String url, String filename, int requestId) {


        fetch.addListener(fetchListener);

        // The cast requires every context other than these two activity types to implement
        // UIController.
        if (!(context instanceof AdBlockedViewActivity) && !(context instanceof MCloud)) {
            LightningView currentTab = ((UIController) context).getTabModel().getCurrentTab();
            if (currentTab != null) {
                currentTab.isIncognito();
            }
        }
        // The id is stored as a string; the listener finds the item by comparing it with
        // String.valueOf(download.getRequest().getId()).
        DownloadItem downloadItem = new DownloadItem(String.valueOf(requestId), url, filename, contentLength);
        downloadItem.setRequestId(String.valueOf(requestId));
        downloadItem.setProgress(0);
        downloadItem.setStatus("Running");
        downloadItem.setFileName(downloadObjModel.getFileName());
        downloadItem.setFile(downloadObjModel.getFile());
        NotificationCompat.Builder notificationBuilder = FetchConfig.INSTANCE.getNotificationBuilder(context);
        BrowserApp.browserApp.notificationManager.notify(requestId, notificationBuilder.build());
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setContentText("Downloaded: " + 0 + "%");
        // Both notifications use requestId, so the 0% version replaces the plain one, and later
        // progress updates replace it in turn.
        BrowserApp.browserApp.notificationManager.notify(requestId, notificationBuilder.build());
        downloadItem.setNotificationBuilder(notificationBuilder);
        // Adding the item here is what lets fetchListener's callbacks find it.
        BrowserApp.downloadItems.add(downloadItem);
        downloadObjModel.setNotificationId(requestId);
        downloadObjModel.setNotificationManager(BrowserApp.browserApp.notificationManager);
        // A false result is logged; null or true is ignored.
        downloadsModel.addDownloadIfNotExists(downloadItem)
                .subscribe(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void onItem(@Nullable Boolean item) {
                        if (item != null && !item) {
                            Log.i(TAG, "error saving download to database");
                        }
                    }
                });
    }


    /**
     * Only completion, error, progress and pause change state here; the other callbacks have no
     * effect.
     */
    FetchListener fetchListener = new FetchListener() {
        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {

        }

        @Override
        public void onWaitingNetwork(@NotNull Download download) {

        }

        @Override
        public void onCompleted(@NotNull Download download) {
            // The first item whose request id matches is updated, then the loop breaks, so at most
            // one item per callback is handled.
            for (DownloadItem item : BrowserApp.downloadItems) {
                if (!item.getRequestId().equalsIgnoreCase(String.valueOf(download.getRequest().getId())))
                    continue;
                String fileSize = String.valueOf(download.getTotal());
                item.setFileSize(fileSize);
                item.setProgress(100);
                // This second setFileSize overrides the raw total set just above, leaving the
                // downloaded byte count in readable form.
                item.setFileSize(FetchConfig.INSTANCE.bytesIntoHumanReadable(download.getDownloaded()));
                // nextInt(8999) gives 0 to 8998, so the id falls in 1000 to 9998, separate from
                // the progress notification cancelled next under the request id.
                int notificationId = new Random().nextInt(8999) + 1000;
                BrowserApp.browserApp.notificationManager.cancel(Integer.parseInt(item.getRequestId()));
                // A downloaded flag of 1 keeps this item from being re-registered by the list
                // overload of onDownloadStart.
                item.setDownloaded(1);
                Activity currentActivity = BrowserApp.browserApp.mFTActivityLifecycleCallbacks.getCurrentActivity();
                if (currentActivity instanceof DownloadActivity) {
                    ((DownloadActivity) currentActivity).setCustomProgress(item);
                }
                finishDownload(item, "File Downloaded", android.R.drawable.stat_sys_download_done, notificationId);
                break;
            }

        }

        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            for (DownloadItem item : BrowserApp.downloadItems) {
                if (!item.getRequestId().equalsIgnoreCase(String.valueOf(download.getRequest().getId())))
                    continue;
                // A failed download is marked and shown as failed under its request id, and leaves
                // tracking as a completed one does.
                item.setStatus("Failed");
                // The failure notification reuses the request id, so it replaces the progress
                // notification instead of adding a second one.
                finishDownload(item, BrowserApp.mContext.getString(R.string.problem_download),
                        android.R.drawable.stat_notify_error, download.getRequest().getId());
                break;
            }
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            int downloadedProgress = download.getProgress();
            for (DownloadItem item : BrowserApp.downloadItems) {
                if (!item.getRequestId().equalsIgnoreCase(String.valueOf(download.getRequest().getId())))
                    continue;
                // This separate item carries only size, progress, ETA, speed and id to the
                // database; the tracked item keeps the notification builder in memory.
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setFileSize(String.valueOf(download.getDownloaded()));
                item.getNotificationBuilder().setProgress(100, downloadedProgress, false);
                item.getNotificationBuilder().setContentText("Downloaded: " + downloadedProgress + "%");
                // Posted under the request id, each update replaces the previous progress
                // notification.
                BrowserApp.browserApp.notificationManager.notify(download.getRequest().getId(), item.getNotificationBuilder().build());
                downloadItem.setProgress(downloadedProgress);
                downloadItem.setFileETA(FetchConfig.INSTANCE.getTimeFromMilli(download.getEtaInMilliSeconds()));
                downloadItem.setSpeed(FetchConfig.INSTANCE.bytesIntoHumanReadable(download.getDownloadedBytesPerSecond()));
                downloadItem.setRequestId(String.valueOf(download.getRequest().getId()));
                item.setRequestId(String.valueOf(download.getRequest().getId()));
                item.setProgress(downloadedProgress);
                String value = FetchConfig.INSTANCE.bytesIntoHumanReadable(download.getDownloaded());
                item.setFileSize(value);
                downloadItem.setFileSize(value);
                item.setFileETA(FetchConfig.INSTANCE.getTimeFromMilli(download.getEtaInMilliSeconds()));
                item.setSpeed(FetchConfig.INSTANCE.bytesIntoHumanReadable(download.getDownloadedBytesPerSecond()));
                Activity currentActivity = BrowserApp.browserApp.mFTActivityLifecycleCallbacks.getCurrentActivity();
                if (currentActivity instanceof DownloadActivity) {
                    ((DownloadActivity) currentActivity).setCustomProgress(item);
                }
                // The database is written on every progress callback, with a failed save only
                // logged.
                downloadsModel.updateDownloadFile(downloadItem)
                        .subscribe(new SingleOnSubscribe<Boolean>() {
                            @Override
                            public void onItem(@Nullable Boolean item) {
                                if (item != null && !item) {
                                    Log.i(TAG, "error saving download to database");
                                }
                            }
                        });
            }


        }

        @Override
        public void onPaused(@NotNull Download download) {
            // Only the progress notification is removed; the item stays in
            // BrowserApp.downloadItems, so a later callback still finds it.
            if (BrowserApp.browserApp.notificationManager != null)
                BrowserApp.browserApp.notificationManager.cancel(download.getRequest().getId());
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
        public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {

        }

        @Override
        public void onAdded(@NotNull Download download) {


        }

        @Override
        public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int totalBlocks) {

        }

    };

    /**
     * Shows the finished download's last notification under notificationId, saves the item and
     * stops tracking it.
     */
    private void finishDownload(DownloadItem item, String title, int icon, int notificationId) {
        // Progress (0, 0, false) removes the bar from the final notification.
        item.getNotificationBuilder().setProgress(0, 0, false);
        item.getNotificationBuilder().setContentTitle(title);
        item.getNotificationBuilder().setContentText(item.getFileName());
        item.getNotificationBuilder().setSmallIcon(icon);
        BrowserApp.browserApp.notificationManager.notify(notificationId, item.getNotificationBuilder().build());
        downloadsModel.updateDownloadFile(item)
                .subscribe(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void onItem(@Nullable Boolean item) {
                        if (item != null && !item) {
                            Log.i(TAG, "error saving download to database");
                        }
                    }
                });
        // Callers iterate over this list and break immediately after calling here, so no further
        // iteration follows the removal.
        BrowserApp.downloadItems.remove(item);
    }

    /**
     * Returns false when the path isn't a directory and mkdirs fails, or when createNewFile throws
     * IOException; any file it creates is deleted again, otherwise true.
     */
    private static boolean isWriteAccessAvailable(Uri fileUri) {
        File file = new File(fileUri.getPath());
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                return false;
            }
        }

        try {
            if (file.createNewFile()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Re-tracks items that are paused or not yet downloaded, each with a fresh notification
     * builder, then attaches fetchListener so Fetch callbacks update them.
     */
    public void onDownloadStart(CopyOnWriteArrayList<DownloadItem> mDatasets) {
        for (DownloadItem item : mDatasets) {
            if (item.isPaused() == 1 || item.isDownloaded() == 0) {
                item.setNotificationBuilder(FetchConfig.INSTANCE.getNotificationBuilder(BrowserApp.mContext));
                BrowserApp.downloadItems.add(item);
            }
        }
        // The group callback ignores the list; the call is used for the Fetch instance it returns,
        // on which the listener is added.
        BrowserApp.fetch.getDownloadsInGroup(GROUP_ID, downloads -> {
        }).addListener(fetchListener);

    }
}
