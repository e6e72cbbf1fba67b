// Stands in for the video SDK's com.lansosdk.box.OnLanSongSDKExportProgressListener (not served
// here): the preview view's export progress, 0..100.
package com.lansosdk.box;

public interface OnLanSongSDKExportProgressListener {
    void onLanSongSDKExportProgress(long currentTimeMs, int progress);
}
