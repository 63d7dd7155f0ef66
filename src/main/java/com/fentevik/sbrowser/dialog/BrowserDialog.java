package com.fentevik.sbrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

public final class BrowserDialog {

    private static final int MAX_WIDTH_DP = 600;
    private static final int MARGIN_DP = 16;

    private BrowserDialog() {
    }

    /**
     * Makes the dialog as wide as the screen less a margin on each side, and no wider than 600dp.
     */
    public static void setDialogSize(Context context, Dialog dialog) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels - Math.round(2 * MARGIN_DP * metrics.density),
                Math.round(MAX_WIDTH_DP * metrics.density));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
