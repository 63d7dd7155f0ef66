package com.fentevik.sbrowser.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fentevik.sbrowser.R;

import java.util.Locale;

/**
 * Notification and formatting helpers shared by the download listeners.
 */
public final class FetchConfig {

    public static final FetchConfig INSTANCE = new FetchConfig();

    private static final String CHANNEL_ID = "downloads";
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FetchConfig() {
    }

    /**
     * A download notification on the downloads channel; tapping it opens DownloadActivity.
     */
    public NotificationCompat.Builder getNotificationBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, DownloadActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.download_pending))
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true);
    }

    /**
     * The byte count in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.5 KB".
     */
    public String bytesIntoHumanReadable(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }

    /**
     * A duration such as "1 h 2 min 5 s", "2 min 5 s" or "5 s"; empty when it is unknown (negative).
     */
    public String getTimeFromMilli(long millis) {
        if (millis < 0) {
            return "";
        }
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds %= 60;
        if (hours > 0) {
            return hours + " h " + minutes + " min " + seconds + " s";
        }
        return minutes > 0 ? minutes + " min " + seconds + " s" : seconds + " s";
    }

    /**
     * The last segment of the path.
     */
    public String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
