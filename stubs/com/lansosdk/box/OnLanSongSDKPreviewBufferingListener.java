// Stands in for the video SDK's com.lansosdk.box.OnLanSongSDKPreviewBufferingListener (not served
// here): the preview waits for (true) or has (false) its data.
package com.lansosdk.box;

public interface OnLanSongSDKPreviewBufferingListener {
    void onLanSongSDKBuffering(boolean buffering);
}
