package com.fentevik.sbrowser.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

public final class Utils {

    private Utils() {
    }

    public static void showSnackbar(Activity activity, @StringRes int resource) {
        showSnackbar(activity, activity.getString(resource));
    }

    /**
     * Shows the message in a snackbar on the activity's content view.
     */
    public static void showSnackbar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, @StringRes int resource) {
        Toast.makeText(context, resource, Toast.LENGTH_SHORT).show();
    }

    /**
     * The extension of the file that the URL names, without the dot, or null when it has none.
     */
    @Nullable
    public static String guessFileExtension(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : null;
    }
}
