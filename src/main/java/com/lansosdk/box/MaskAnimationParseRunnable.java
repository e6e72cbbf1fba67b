/*
 * Parses mask animation JSON from the given source into animation.parsedData, then calls two
 * follow-up helpers on the animation in that order.
 */
package com.lansosdk.box;

import java.io.IOException;

import media.aex.parser.JsonInput;

final class MaskAnimationParseRunnable implements Runnable {

    private LSOMaskAnimation animation;
    private JsonInput source;

    MaskAnimationParseRunnable(LSOMaskAnimation animation, JsonInput source) {
        this.animation = animation;
        this.source = source;
    }

    @Override
    public final void run() {
        try {
            animation.parsedData = LSOMaskAnimation.access$7100(source);
            LSOMaskAnimation.access$7300(animation);
            LSOMaskAnimation.access$7400(animation);
        } catch (IOException e) {
            e.printStackTrace();
            animation.parsedData = null;
            LSOLog.e("LSOMaskAnimation parse json videoPath error.");
        }
    }
}
