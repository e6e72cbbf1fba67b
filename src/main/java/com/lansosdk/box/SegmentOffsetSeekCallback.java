/*
 * Frame callback that adds the frame index divided by videoTrackCount to progressPercent and
 * reports the sum. It returns true once running is cleared.
 */
package com.lansosdk.box;

final class SegmentOffsetSeekCallback implements FrameCallback {

    private LSOSegmentModule module;
    SegmentOffsetSeekCallback(LSOSegmentModule module) {
        this.module = module;
    }

    @Override
    public final boolean onFrame(int frameIndex) {
        // If both values are ints, frame 10 with 2 tracks and a progressPercent of 50 reports 55.
        module.updateProgress(module.progressPercent + (frameIndex / module.videoTrackCount));
        return !module.running.get();
    }
}
