package com.fentevik.sbrowser.download;

import android.app.NotificationManager;

import com.tonyodev.fetch2.Request;

/**
 * A download that has been handed to Fetch: its file, request and notification.
 */
public class DownloadObjModel {

    private String file;
    private String fileName;
    private int notificationId;
    private NotificationManager notificationManager;
    private Request request;
    private int requestId;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
}
