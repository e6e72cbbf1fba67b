// Stands in for the video SDK's com.lansosdk.box.LSOAudioAsset (not served here): an audio file to
// mix into the video. Nothing is decoded; it names its file in an export's listing.
package com.lansosdk.box;

public class LSOAudioAsset {
    private final String path;

    public LSOAudioAsset(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "audio " + path;
    }
}
