package com.fentevik.sbrowser.database.downloads;

import androidx.core.app.NotificationCompat;

/**
 * One download as the downloads table stores it, with the notification that shows its progress.
 */
public class DownloadItem {

    private String requestId;
    private String url;
    private String fileName;
    private String file;
    private String fileSize;
    private int progress;
    private String status;
    private String fileETA;
    private String speed;
    private int downloaded;
    private int paused;
    private NotificationCompat.Builder notificationBuilder;

    public DownloadItem() {
    }

    public DownloadItem(String requestId, String url, String fileName, String fileSize) {
        this.requestId = requestId;
        this.url = url;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileETA() {
        return fileETA;
    }

    public void setFileETA(String fileETA) {
        this.fileETA = fileETA;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * 1 once the file has arrived, else 0.
     */
    public int isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * 1 while the download is paused, else 0.
     */
    public int isPaused() {
        return paused;
    }

    public void setPaused(int paused) {
        this.paused = paused;
    }

    public NotificationCompat.Builder getNotificationBuilder() {
        return notificationBuilder;
    }

    public void setNotificationBuilder(NotificationCompat.Builder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }
}
