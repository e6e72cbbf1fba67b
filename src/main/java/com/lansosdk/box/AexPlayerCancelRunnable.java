/*
 * Runnable that calls two static helpers on LSOAexPlayerRunnable, the first with the held runnable
 * and the second with no argument, then logs a cancel message.
 */
package com.lansosdk.box;

final class AexPlayerCancelRunnable implements Runnable {

    private LSOAexPlayerRunnable runnable;
    AexPlayerCancelRunnable(LSOAexPlayerRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        LSOAexPlayerRunnable.access$7500(runnable);
        LSOAexPlayerRunnable.access$7600();
        LSOLog.d("LSOConcatCompositionRender canceled ...");
    }
}
