// Stands in for the video SDK's com.lansosdk.box.LSOLayerPosition (not served here): where a layer
// is anchored in the frame (the one place the app uses).
package com.lansosdk.box;

public enum LSOLayerPosition {
    LEFT_BOTTOM
}
