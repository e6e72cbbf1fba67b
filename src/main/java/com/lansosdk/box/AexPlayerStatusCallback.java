/*
 * Frame callback that ignores the status value and returns only the runnable's current running
 * flag.
 */
package com.lansosdk.box;

final class AexPlayerStatusCallback implements FrameCallback {
    private LSOAexPlayerRunnable runnable;

    AexPlayerStatusCallback(LSOAexPlayerRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final boolean onFrame(int status) {
        return runnable.running.get();
    }
}
