/*
 * Runnable that calls two static helpers on LSOConcatCompositionRender, the first with the held
 * render and the second with no argument, then logs that the render was canceled.
 */
package com.lansosdk.box;

final class ConcatCancelRunnable implements Runnable {

    private LSOConcatCompositionRender render;
    ConcatCancelRunnable(LSOConcatCompositionRender render) {
        this.render = render;
    }

    @Override
    public final void run() {
        LSOConcatCompositionRender.access$7500(render);
        LSOConcatCompositionRender.access$7600();
        LSOLog.d("LSOConcatCompositionRender canceled ...");
    }
}
