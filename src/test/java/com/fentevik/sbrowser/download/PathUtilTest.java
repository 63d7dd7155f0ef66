/*
 * Checks PathUtil.getPath for file, content and document URIs. DataProvider is registered under
 * the authorities the resolver queries and echoes the URI path and first selection argument in its
 * _data column. Each expected string therefore shows which content URI and selection the code
 * built. document registers a documents provider for an authority so that the built URI counts as
 * a document.
 */
package com.fentevik.sbrowser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathUtilTest {

    /** Answers every query with one _data row: "/store", the Uri's path and the selection's argument. */
    public static class DataProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only _data is returned, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // For example, the files.test URI with path /a/7 and no selection args gives
            // "/store/a/7".
            cursor.addRow(new Object[]{"/store" + uri.getPath() + (selectionArgs == null ? "" : "/" + selectionArgs[0])});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * DocumentsContract treats a URI as a document only when its authority belongs to a provider
     * answering PROVIDER_INTERFACE, so that filter is registered before the URI is built from the
     * id.
     */
    private Uri document(String authority, String id) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = "com.android.providers";
        info.name = authority;
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return DocumentsContract.buildDocumentUri(authority, id);
    }

    @Test
    public void resolvesFileAndContentUris() throws Exception {
        // A file URI resolves to its path with no query.
        assertEquals("/sdcard/a.txt", PathUtil.getPath(context, Uri.parse("file:///sdcard/a.txt")));
        Robolectric.buildContentProvider(DataProvider.class).create("files.test");
        assertEquals("/store/a/7", PathUtil.getPath(context, Uri.parse("content://files.test/a/7")));
        // An authority with no provider gives null instead of an exception.
        assertNull(PathUtil.getPath(context, Uri.parse("content://nobody/a/7")));
    }

    @Test
    public void resolvesDocumentUris() throws Exception {
        // "downloads" and "media" are the authorities the document branches query, so both need an
        // echoing provider.
        Robolectric.buildContentProvider(DataProvider.class).create("downloads");
        Robolectric.buildContentProvider(DataProvider.class).create("media");
        // A "primary:" id is split at the colon, and the rest is joined to the external storage
        // directory.
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/a.txt", PathUtil.getPath(context,
                document("com.android.externalstorage.documents", "primary:Download/a.txt")));
        // A numeric downloads id is appended to the public_downloads URI, so the echo ends in
        // "/12".
        assertEquals("/store/public_downloads/12", PathUtil.getPath(context,
                document("com.android.providers.downloads.documents", "12")));
        // A "raw:" id is not a number, and the echo shows that 0 was appended instead.
        assertEquals("/store/public_downloads/0", PathUtil.getPath(context,
                document("com.android.providers.downloads.documents", "raw:/x")));
        // The part before the colon picks the images or audio table, and the part after it becomes
        // the selection argument, hence "/5" and "/6".
        assertEquals("/store/external/images/media/5", PathUtil.getPath(context,
                document("com.android.providers.media.documents", "image:5")));
        assertEquals("/store/external/audio/media/6", PathUtil.getPath(context,
                document("com.android.providers.media.documents", "audio:6")));
    }
}
