// Stands in for the video SDK's com.lansosdk.box.OnAERenderCompletedListener (not served here): a
// background export has written dstPath.
package com.lansosdk.box;

public interface OnAERenderCompletedListener {
    void onCompleted(String dstPath);
}
