// Part of the video SDK stand-in (not served here): one timed pass over a composition, on its own
// thread. Progress 0..100 and the end are delivered on the main thread, and none after stop().
package com.lansosdk.videoeditor;

import android.os.Handler;
import android.os.Looper;

class Pass implements Runnable {
    /** A pass takes ten steps of this long. */
    static final long STEP_MS = 150;

    interface Progress {
        void on(long currentTimeMs, int progress);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Progress progress;
    private final Runnable end;
    private volatile boolean stopped;

    Pass(Progress progress, Runnable end) {
        this.progress = progress;
        this.end = end;
        new Thread(this, "lansong-pass").start();
    }

    @Override
    public void run() {
        for (int percent = 0; percent <= 100 && !stopped; percent += 10) {
            final int p = percent;
            post(() -> progress.on(p * STEP_MS / 10, p));
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
        post(end);
    }

    private void post(Runnable runnable) {
        main.post(() -> {
            if (!stopped) {
                runnable.run();
            }
        });
    }

    void stop() {
        stopped = true;
    }
}
