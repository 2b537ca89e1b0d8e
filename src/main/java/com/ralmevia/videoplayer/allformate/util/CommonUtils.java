/*
 * Static helpers for display text and sharing: clock-style durations, byte sizes, reading a URL's
 * text, copying to the clipboard and sending text through a share chooser.
 */
package com.ralmevia.videoplayer.allformate.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.ralmevia.videoplayer.allformate.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import common.ui.toast.ToastUtil;

public class CommonUtils {
    /**
     * Takes seconds; the hour part appears only when non-zero and each part is padded to two
     * digits, so 3725 gives "01:02:05" and 65 gives "01:05".
     */
    public static CharSequence formatDuration(int duration) {
        String string = "";
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = (duration % 3600) % 60;
        if (hour > 0) {
            if (hour < 10) {
                string += "0" + hour + ":";
            } else {
                string += hour + ":";
            }
        }
        if (minute < 10) {
            string += "0" + minute + ":";
        } else {
            string += minute + ":";
        }
        if (second < 10) {
            string += "0" + second;
        } else {
            string += second;
        }
        return string;
    }

    public static CharSequence formatSize(long size) {
        double gb = 1024.0 * 1024 * 1024;
        double mb = 1024.0 * 1024;
        double kb = 1024.0;
        // Comparisons are strict, so exactly 1024 bytes prints "1024B" while 1536 prints "1.50KB",
        // using the default locale's decimal mark.
        if (size > gb) {
            return String.format(Locale.getDefault(), "%.3f", size / gb) + "GB";
        } else if (size > mb) {
            return String.format(Locale.getDefault(), "%.2f", size / mb) + "MB";
        } else if (size > kb) {
            return String.format(Locale.getDefault(), "%.2f", size / kb) + "KB";
        } else {
            return String.valueOf(size) + "B";
        }
    }

    public static String readText(String url, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            URL address = new URL(url);
            // Each line is followed by "\n", so the result ends with a newline; try-with-resources
            // closes the reader on success or failure.
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(address.openStream(), encoding))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    sb.append(inputLine);
                    sb.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a bad URL or encoding name, returns the four-letter string
            // "null", not a null reference.
            return "null";
        }
        return sb.toString();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser opens only if some activity accepts ACTION_SEND text; otherwise a toast is
        // shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        } else {
            ToastUtil.show("Unable to share.");
        }
    }
}
