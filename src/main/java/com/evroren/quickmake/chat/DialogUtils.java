/*
 * Small helpers for the user: an alert with one button, a toast, and an intent that opens a video
 * in another app's player.
 */
package com.evroren.quickmake.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Messages of the video-template screens, and the player for a finished video.
 */
public class DialogUtils {

    /**
     * A dialog with the message and one button that closes it.
     */
    public static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * A short toast with the message.
     */
    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the video file in a player app, read through the FileProvider.
     */
    public static void previewVideo(Activity activity, String path) {
        // The path must lie under the provider's configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Without the read grant the player could not open the content uri. NEW_TASK is not needed
        // because an activity starts the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
