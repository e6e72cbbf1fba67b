/*
 * Frame callback that reports progress as each frame index arrives, then returns the runnable's
 * running flag to its caller.
 */
package com.lansosdk.box;

final class AexPlayerFrameCallback implements FrameCallback {

    private LSOAexPlayerRunnable runnable;

    AexPlayerFrameCallback(LSOAexPlayerRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * The middle progress argument comes from a static helper rather than from the runnable's
     * currentStep field, which AexPlayerRenderCallback uses instead.
     */
    @Override
    public final boolean onFrame(int index) {
        runnable.updateProgress(index, LSOAexPlayerRunnable.access$7400(), runnable.totalCount);
        return runnable.running.get();
    }
}
