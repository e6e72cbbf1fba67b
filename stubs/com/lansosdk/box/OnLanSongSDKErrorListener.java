// Stands in for the video SDK's com.lansosdk.box.OnLanSongSDKErrorListener (not served here): the
// preview view failed with an error code.
package com.lansosdk.box;

public interface OnLanSongSDKErrorListener {
    void onLanSongSDKError(int errorCode);
}
