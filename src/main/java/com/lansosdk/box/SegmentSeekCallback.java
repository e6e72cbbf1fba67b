/*
 * Frame callback that reports frame index divided by videoTrackCount as progress. It returns true
 * once running is cleared.
 */
package com.lansosdk.box;

final class SegmentSeekCallback implements FrameCallback {

    private LSOSegmentModule module;
    SegmentSeekCallback(LSOSegmentModule module) {
        this.module = module;
    }

    @Override
    public final boolean onFrame(int index) {
        module.updateProgress(index / module.videoTrackCount);
        return !module.running.get();
    }
}
