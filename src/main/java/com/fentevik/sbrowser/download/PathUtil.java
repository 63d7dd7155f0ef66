/*
 * Turns a Uri into a filesystem path string where it can. On KitKat and later, document Uris from
 * the external storage, downloads and media providers are rewritten first. A primary-volume id
 * becomes a path directly, a downloads id becomes a public downloads content Uri, and a media id
 * becomes a MediaStore collection plus an _id selection. Content Uris are then queried for their
 * data column and file Uris give their own path. Any other Uri, or a query that finds nothing,
 * yields null.
 */
package com.fentevik.sbrowser.download;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class PathUtil {

    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        // Below KitKat there are no document Uris, so the Uri goes straight to the scheme checks.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different from KITKAT (Android 4.4) on, we need to
        // deal with different Uris.
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // External storage document ids have the form "volume:relative/path", with an
                // empty path for the volume's root; only the primary volume is appended to the
                // primary storage root, and other volumes fall through to the content query.
                final String[] split = docId.split(":", 2);
                if ("primary".equalsIgnoreCase(split[0])) {
                    // For example "primary:Download/a.pdf" becomes the primary storage root
                    // followed by "/Download/a.pdf".
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), 0L);
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A media id such as "image:57" picks the image collection and queries row 57 by
                // _id; an unknown type keeps the document Uri but still applies that selection.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // The images data column is requested from every content Uri, not only image ones.
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                // Any failure in the query, including a null cursor, is swallowed and leads to a
                // null result; the cursor is closed on every path.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Each of these checks compares the Uri's authority exactly; a Uri without an authority
     * matches none of them.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
