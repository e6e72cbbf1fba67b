/*
 * Runnable that deletes the file at the module's assetPath through FileUtils.
 */
package com.lansosdk.box;

final class DeleteFileRunnable implements Runnable {

    private LSOSegmentModule module;
    DeleteFileRunnable(LSOSegmentModule module) {
        this.module = module;
    }

    @Override
    public final void run() {
        FileUtils.deleteFile(module.assetPath);
    }
}
