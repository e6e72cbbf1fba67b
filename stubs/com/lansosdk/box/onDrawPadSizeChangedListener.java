// Stands in for the video SDK's com.lansosdk.box.onDrawPadSizeChangedListener (not served here):
// the preview view has laid itself out for the draw pad size it was given.
package com.lansosdk.box;

public interface onDrawPadSizeChangedListener {
    void onSizeChanged(int width, int height);
}
