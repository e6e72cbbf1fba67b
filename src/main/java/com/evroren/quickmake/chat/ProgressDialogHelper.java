/*
 * Shows spinner-style progress dialogs, either through two static singletons or through instances
 * used directly. showProgress creates the shared dialog on first call and then updates its
 * percentage text, and dismissAll closes it. toggleBuffering keeps a separate buffering dialog, so
 * each can be shown and closed without touching the other. Each instance owns at most one
 * ProgressDialog, because both show methods dismiss the current one first.
 */
package com.evroren.quickmake.chat;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogHelper {

    /**
     * Shared dialog used by showProgress and cleared by dismissAll.
     */
    private static ProgressDialogHelper instance;
    /**
     * Buffering dialog, tracked apart so dismissAll leaves it open.
     */
    private static ProgressDialogHelper bufferingInstance;

    ProgressDialog progressDialog;

    boolean isShowing = false;

    public static void dismissAll() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public static void toggleBuffering(Activity activity, boolean show) {
        if (show) {
            // Further show requests while a buffering dialog exists do nothing.
            if (bufferingInstance == null) {
                bufferingInstance = new ProgressDialogHelper();
                bufferingInstance.showDialog(activity);
                bufferingInstance.setMessage("正在缓冲(Buffering)");
            }
        } else {
            if (bufferingInstance != null) {
                bufferingInstance.dismiss();
                bufferingInstance = null;
            }
        }
    }

    public static void showProgress(Activity activity, int progress) {
        if (instance == null) {
            instance = new ProgressDialogHelper();
            instance.showDialog(activity);
        }
        instance.setProgress(progress);
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.cancel();
            isShowing = false;
            progressDialog = null;
        }
    }

    /**
     * Call only while a dialog exists; before showDialog, progressDialog is null.
     */
    public void setMessage(String message) {
        progressDialog.setMessage(message);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 keep the previous message; for example, 150 changes nothing,
        // while 40 shows 40%.
        if (progress >= 0 && progress <= 100) {
            progressDialog.setMessage("正在处理中: " + String.valueOf(progress) + "%");
        }
    }

    public void updateProgress(int progress, Activity activity) {
        // Unlike setProgress, this creates the dialog when needed and writes any value without a
        // range check.
        if (progressDialog == null) {
            showDialog(activity);
        }
        progressDialog.setMessage("正在处理中: " + String.valueOf(progress) + "%");
    }

    public void showDialog(Activity activity) {
        // Cancels any dialog this instance already shows, so it never owns two.
        dismiss();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在处理中...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        isShowing = true;
    }

    /**
     * Same as showDialog, except setCancelable is never called, so the dialog keeps its default
     * setting.
     */
    public void showNonCancelableDialog(Activity activity) {
        dismiss();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在处理中...");
        progressDialog.show();
        isShowing = true;
    }
}
