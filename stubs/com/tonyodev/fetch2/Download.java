// Stand-in for Fetch 2's com.tonyodev.fetch2.Download (the library is not served by any registry).
package com.tonyodev.fetch2;

/**
 * The state of one enqueued request, written by the download thread and read by listeners.
 */
public class Download {
    private final Request request;
    volatile long total = -1;
    volatile long downloaded;
    volatile long etaInMilliSeconds = -1;
    volatile long downloadedBytesPerSecond;
    volatile Error error = Error.NONE;
    volatile boolean finished;

    Download(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * The percentage downloaded, or -1 while the total size is unknown.
     */
    public int getProgress() {
        long total = this.total;
        return total > 0 ? (int) (downloaded * 100 / total) : total == 0 ? 100 : -1;
    }

    public long getTotal() {
        return total;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getEtaInMilliSeconds() {
        return etaInMilliSeconds;
    }

    public long getDownloadedBytesPerSecond() {
        return downloadedBytesPerSecond;
    }

    public Error getError() {
        return error;
    }
}
