/*
 * Runnable that runs SegmentAnalyzer on the module's audio path, stores the result as assetPath,
 * then calls a module helper.
 */
package com.lansosdk.box;

final class SegmentDecodeRunnable implements Runnable {

    private LSOSegmentModule module;
    SegmentDecodeRunnable(LSOSegmentModule module) {
        this.module = module;
    }

    @Override
    public final void run() {
        SegmentAnalyzer analyzer = new SegmentAnalyzer();
        module.assetPath = analyzer.process(module.audioPath);
        // The helper runs only after assetPath has been set.
        LSOSegmentModule.access$7200(module);
    }
}
