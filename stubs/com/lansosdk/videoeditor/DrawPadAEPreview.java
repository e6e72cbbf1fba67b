// Stands in for the video SDK's com.lansosdk.videoeditor.DrawPadAEPreview (not served here): only
// the logging helper the app calls.
package com.lansosdk.videoeditor;

import android.util.Log;

public class DrawPadAEPreview {

    public static void printDrawableInfo(d.e.a.b drawable) {
        Log.i("DrawPadAEPreview", String.valueOf(drawable));
    }
}
