/*
 * Forwards render completion to a static helper on LSOConcatCompositionRender with the held
 * render.
 */
package com.lansosdk.box;

final class RenderCompleteListener implements RenderCompleteCallback {

    private LSOConcatCompositionRender render;
    RenderCompleteListener(LSOConcatCompositionRender render) {
        this.render = render;
    }

    @Override
    public final void onRenderCompleted() {
        LSOConcatCompositionRender.access$7100(render);
    }
}
