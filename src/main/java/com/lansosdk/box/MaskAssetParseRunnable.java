/*
 * Parses mask animation JSON from the given source into asset.parsedData, then calls two follow-up
 * helpers on the asset in that order.
 */
package com.lansosdk.box;

import java.io.IOException;

import media.aex.parser.JsonInput;

final class MaskAssetParseRunnable implements Runnable {

    private LSOMaskAnimationAsset asset;
    private JsonInput source;

    MaskAssetParseRunnable(LSOMaskAnimationAsset asset, JsonInput source) {
        this.asset = asset;
        this.source = source;
    }

    @Override
    public final void run() {
        try {
            asset.parsedData = LSOMaskAnimationAsset.access$7100(source);
            LSOMaskAnimationAsset.access$7200(asset);
            LSOMaskAnimationAsset.access$7300(asset);
        } catch (IOException e) {
            e.printStackTrace();
            asset.parsedData = null;
            LSOLog.e("LSOMaskAnimation parse json videoPath error.");
        }
    }
}
