/*
 * Frame callback that passes each frame index, the runnable's currentStep and totalCount to
 * updateProgress, then returns the running flag.
 */
package com.lansosdk.box;

final class AexPlayerRenderCallback implements FrameCallback {

    private LSOAexPlayerRunnable runnable;

    AexPlayerRenderCallback(LSOAexPlayerRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final boolean onFrame(int index) {
        runnable.updateProgress(index, runnable.currentStep, runnable.totalCount);
        return runnable.running.get();
    }
}
