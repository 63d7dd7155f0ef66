/*
 * Runs on its own thread to probe a URL before handing a DownloadManager request to the system. A
 * GET connection reads Content-Type and Content-Disposition on HTTP 200. A generic type is refined
 * from the URL's extension, and the guessed file name becomes the request's destination in the
 * public Downloads directory. The request is then enqueued, and every outcome is reported by a
 * snackbar posted to the main thread. The caller's request object is changed in place, and the
 * work begins only when the thread is started.
 */
package com.fentevik.sbrowser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.anthonycr.bonsai.Schedulers;
import com.fentevik.sbrowser.R;
import com.fentevik.sbrowser.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class FetchUrlMimeType extends Thread {

    private final String mUri;
    private final String mCookies;
    private final String mUserAgent;
    private final DownloadManager.Request mRequest;
    private final Activity mContext;
    private static final String TAG = "FetchUrlMimeType";

    /**
     * Construct a new FetchUrlMimeType
     */
    public FetchUrlMimeType(@NonNull Activity context, @NonNull DownloadManager.Request request,
                            @NonNull String uri, String cookies, String userAgent) {
        mContext = context;
        mRequest = request;
        mUri = uri;
        mCookies = cookies;
        mUserAgent = userAgent;
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        String mimeType = null;
        String contentDisposition = null;

        try {
            final URL url = new URL(mUri);
            urlConnection = (HttpURLConnection) url.openConnection();

            // User-Agent is set only together with a non-empty cookie string; without cookies the
            // connection's default agent is sent.
            if (mCookies != null && !mCookies.isEmpty()) {
                urlConnection.addRequestProperty("Cookie", mCookies);
                urlConnection.setRequestProperty("User-Agent", mUserAgent);
            }

            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                mimeType = urlConnection.getHeaderField("Content-Type");
                if (mimeType != null) {
                    // Parameters are cut off, e.g. "text/html; charset=utf-8" becomes "text/html".
                    final int semicolonIndex = mimeType.indexOf(';');
                    if (semicolonIndex != -1) {
                        mimeType = mimeType.substring(0, semicolonIndex);
                    }
                }

                contentDisposition = urlConnection.getHeaderField("Content-Disposition");
            }

        } catch (IllegalArgumentException | IOException e) {
            // Ignore the exception
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Stays empty when no type was found, which leaves the pending snackbar with no file name.
        String file = "";
        if (mimeType != null) {
            // Generic types are replaced by the type mapped from the URL's extension, when one is
            // known, for the request and for the guessed file name.
            if (mimeType.equalsIgnoreCase("text/plain") ||
                    mimeType.equalsIgnoreCase("application/octet-stream")) {
                String extension = Utils.guessFileExtension(mUri);
                final String newMimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension);
                if (newMimeType != null) {
                    mRequest.setMimeType(newMimeType);
                    mimeType = newMimeType;
                }
            }
            // The name comes from the disposition header when present, otherwise from the URL and
            // the possibly refined type.
            final String filename = URLUtil.guessFileName(mUri, contentDisposition, mimeType);
            mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

            file = filename;
        }

        final DownloadManager manager = (DownloadManager) mContext.getSystemService(
                Context.DOWNLOAD_SERVICE);
        try {
            manager.enqueue(mRequest);
        } catch (IllegalArgumentException e) {
            // Probably got a bad URL or something
            Log.e(TAG, "Unable to enqueue request", e);
            // run() is on a background thread, so snackbars are posted to the main thread.
            Schedulers.main().execute(new Runnable() {
                @Override
                public void run() {
                    Utils.showSnackbar(mContext, R.string.cannot_download);
                }
            });
            return;
        } catch (SecurityException e) {
            Schedulers.main().execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,"tes1u");
                    Utils.showSnackbar(mContext, R.string.problem_location_download);
                }
            });
            return;
        }

        // Anonymous classes need an effectively final copy of the name.
        final String finalFile = file;
        Schedulers.main().execute(new Runnable() {
            @Override
            public void run() {
                Utils.showSnackbar(mContext, mContext
                        .getString(R.string.download_pending) + ' ' + finalFile);
            }
        });
    }
}
