/*
 * Forwards the add-effect-completed event to the LSOConcatCompositionRender it was built with by
 * calling its handleEffectAdded.
 */
package com.lansosdk.box;

final class AddEffectCompleteListener implements OnLanSongSDKAddEffectCompletedListener {

    private LSOConcatCompositionRender render;
    AddEffectCompleteListener(LSOConcatCompositionRender render) {
        this.render = render;
    }

    @Override
    public final void onAddEffectCompleted() {
        render.handleEffectAdded();
    }
}
