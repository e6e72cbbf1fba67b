// Stands in for the video SDK's com.lansosdk.videoeditor.LanSoEditor (not served here): its set-up
// and the folder its renders are written to. No licence is checked or made.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.Log;

public class LanSoEditor {
    private static String tempDir;

    public static void initSDK(Context context, String keyFileName) {
        Log.i("LanSoEditor", "init with " + keyFileName);
    }

    /** Renders go to dir from now on. */
    public static void setTempFileDir(String dir) {
        tempDir = dir;
    }

    /** Where renders go: the folder set, else the SDK's default folder. */
    static String tempDir() {
        return tempDir != null ? tempDir : LanSongFileUtil.defaultDir().getAbsolutePath();
    }
}
