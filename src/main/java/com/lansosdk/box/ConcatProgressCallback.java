/*
 * Frame callback that reports each frame index against currentStep and the number of concat items,
 * then returns the render's running flag.
 */
package com.lansosdk.box;

final class ConcatProgressCallback implements FrameCallback {

    private LSOConcatCompositionRender render;
    ConcatProgressCallback(LSOConcatCompositionRender render) {
        this.render = render;
    }

    @Override
    public final boolean onFrame(int index) {
        render.updateProgress(index, render.currentStep,render.concatItems.size());
        return render.running.get();
    }
}
