package com.fentevik.sbrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * The browser's stored settings.
 */
public class PreferenceManager {

    private static final String PREFERENCES = "settings";
    private static final String DOWNLOAD_DIRECTORY = "downloadLocation";

    private final SharedPreferences mPrefs;

    public PreferenceManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The folder downloads are saved to; the public Downloads folder unless set otherwise.
     */
    public String getDownloadDirectory() {
        return mPrefs.getString(DOWNLOAD_DIRECTORY, Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath());
    }
}
