// Stand-in for Fetch 2's com.tonyodev.fetch2.Fetch (the library is not served by any registry).
// It downloads each request for real, one at a time, with HttpURLConnection on a worker thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads requests to their files and tells its listeners on the main thread: onAdded and
 * onQueued, onStarted, onProgress whenever the percentage changes, then onCompleted or onError.
 */
public class Fetch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "fetch");
        thread.setDaemon(true);
        return thread;
    });
    private final CopyOnWriteArraySet<FetchListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * In this stub, downloads are kept only in this in-memory list and are never removed. The
     * Fetch library instead stores its downloads in a database.
     */
    private final List<Download> downloads = new CopyOnWriteArrayList<>();

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /**
     * Accepts the request unless a download with its id is still running, hands it to func on the
     * main thread, then downloads it on the worker thread. A refused request goes to func2.
     */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        for (Download running : downloads) {
            if (running.getRequest().getId() == request.getId() && !running.finished) {
                mainHandler.post(() -> func2.call(Error.REQUEST_ALREADY_EXIST));
                return this;
            }
        }
        final Download download = new Download(request);
        downloads.add(download);
        mainHandler.post(() -> func.call(request));
        post(listener -> {
            listener.onAdded(download);
            listener.onQueued(download, false);
        });
        // Each request is downloaded in turn on one daemon worker thread. The priority and network
        // type set on the request are never read here. The Fetch library applies them, for example
        // by holding a download until an allowed network is available.
        worker.execute(() -> download(download));
        return this;
    }

    /**
     * Hands the downloads enqueued in the group to func on the main thread.
     */
    public Fetch getDownloadsInGroup(int groupId, Func<List<Download>> func) {
        final List<Download> group = new ArrayList<>();
        for (Download download : downloads) {
            if (download.getRequest().groupId == groupId) {
                group.add(download);
            }
        }
        mainHandler.post(() -> func.call(group));
        return this;
    }

    private void download(Download download) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(download.getRequest().url).openConnection();
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                fail(download, Error.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + status));
                return;
            }
            download.total = connection.getContentLengthLong();
            post(listener -> listener.onStarted(download, Collections.emptyList(), 1));
            File file = new File(download.getRequest().file);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long start = SystemClock.elapsedRealtime();
            int reported = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    download.downloaded += read;
                    long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
                    download.downloadedBytesPerSecond = download.downloaded * 1000 / elapsed;
                    if (download.total > 0 && download.downloadedBytesPerSecond > 0) {
                        download.etaInMilliSeconds = (download.total - download.downloaded) * 1000
                                / download.downloadedBytesPerSecond;
                    }
                    int progress = download.getProgress();
                    if (progress != reported && progress >= 0) {
                        reported = progress;
                        final long eta = download.etaInMilliSeconds;
                        final long speed = download.downloadedBytesPerSecond;
                        post(listener -> listener.onProgress(download, eta, speed));
                    }
                }
            }
            download.total = download.downloaded;
            download.etaInMilliSeconds = 0;
            download.finished = true;
            post(listener -> listener.onCompleted(download));
        } catch (IOException e) {
            fail(download, Error.UNKNOWN, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(Download download, Error error, Throwable throwable) {
        download.error = error;
        download.finished = true;
        post(listener -> listener.onError(download, error, throwable));
    }

    private void post(Func<FetchListener> call) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                call.call(listener);
            }
        });
    }
}
