// Stands in for the layer the video SDK's addBitmapLayer returns (not served here): one picture or
// an animated run of pictures laid over the video. Nothing is drawn; its size and place go into an
// export's listing.
package com.lansosdk.box;

public class BitmapLayer {
    private final String frames;
    private final long durationMs;
    private final boolean loop;
    private String scale = "original size";
    private String position = "center";

    public BitmapLayer(String frames, long durationMs, boolean loop) {
        this.frames = frames;
        this.durationMs = durationMs;
        this.loop = loop;
    }

    public void setScaledValue(float width, float height) {
        scale = width + "x" + height;
    }

    public void setPosition(LSOLayerPosition position) {
        this.position = position.name();
    }

    public void setPosition(float x, float y) {
        position = x + "," + y;
    }

    @Override
    public String toString() {
        return "bitmap " + frames + " duration " + durationMs + "ms loop " + loop + " scaled " + scale + " at " + position;
    }
}
