/*
 * Runnable that deletes every file listed in the owner's recordedFiles, then empties that list.
 */
package com.lansosdk.box;

final class TempFileCleanupRunnable implements Runnable {

    private LSOSegYTCameraRunnable owner;
    TempFileCleanupRunnable(LSOSegYTCameraRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        for (String videoPath : owner.recordedFiles) {
            FileUtils.deleteFile(videoPath);
        }
        owner.recordedFiles.clear();
    }
}
