// Stands in for the video SDK's com.lansosdk.box.OnAERenderProgressListener (not served here): a
// background export's progress, 0..100.
package com.lansosdk.box;

public interface OnAERenderProgressListener {
    void onProgress(long currentTimeMs, int progress);
}
