// Stands in for the video SDK's com.lansosdk.videoeditor.LanSongFileUtil (not served here): the
// file helpers the app calls, and the SDK's default folder lansongBox on external storage.
package com.lansosdk.videoeditor;

import android.os.Environment;

import java.io.File;

public class LanSongFileUtil {

    static File defaultDir() {
        return new File(Environment.getExternalStorageDirectory(), "lansongBox");
    }

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes dir with all it holds; true when nothing is left of it. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete() || !dir.exists();
    }

    public static void deleteDefaultDir() {
        deleteDir(defaultDir());
    }
}
