/*
 * Handles a preview request by storing the end time, seeking the render to the start time and
 * resuming it.
 */
package com.lansosdk.box;

final class PreviewListener implements PreviewCallback {

    private LSOConcatCompositionRender render;
    PreviewListener(LSOConcatCompositionRender render) {
        this.render = render;
    }

    @Override
    public final void onPreview(long startTimeUs, long endTimeUs) {
        LSOLog.d("animation/effect/transition previewing....");
        // The end is stored before the seek and resume, so it is already set when playback
        // restarts.
        render.previewEndUs.set(endTimeUs);
        render.seekToTimeUs(startTimeUs);
        render.resume();
    }
}
