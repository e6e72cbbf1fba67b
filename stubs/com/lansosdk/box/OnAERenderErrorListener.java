// Stands in for the video SDK's com.lansosdk.box.OnAERenderErrorListener (not served here): a
// background export failed.
package com.lansosdk.box;

public interface OnAERenderErrorListener {
    void onError(String error);
}
