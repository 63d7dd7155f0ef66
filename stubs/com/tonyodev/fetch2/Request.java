// Stand-in for Fetch 2's com.tonyodev.fetch2.Request (the library is not served by any registry).
package com.tonyodev.fetch2;

import android.net.Uri;

/**
 * What to download (a URL) and where to (a file); its id is derived from both.
 */
public class Request {
    final String url;
    final String file;
    final int id;
    int groupId;
    Priority priority;
    NetworkType networkType;

    public Request(String url, Uri fileUri) {
        this.url = url;
        this.file = fileUri.getPath();
        this.id = url.hashCode() * 31 + file.hashCode();
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
