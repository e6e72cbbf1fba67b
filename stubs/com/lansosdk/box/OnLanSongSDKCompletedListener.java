// Stands in for the video SDK's com.lansosdk.box.OnLanSongSDKCompletedListener (not served here):
// the preview view's pass has ended; dstPath is the exported file when it was an export.
package com.lansosdk.box;

public interface OnLanSongSDKCompletedListener {
    void onLanSongSDKCompleted(String dstPath);
}
