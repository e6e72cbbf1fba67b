// Stands in for the video SDK's com.lansosdk.box.OnLanSongSDKProgressListener (not served here):
// preview playback progress, 0..100.
package com.lansosdk.box;

public interface OnLanSongSDKProgressListener {
    void onLanSongSDKProgress(long currentTimeMs, int progress);
}
