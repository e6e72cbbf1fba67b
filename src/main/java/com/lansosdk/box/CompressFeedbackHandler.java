/*
 * Dispatches compression feedback on the given looper. Code 311 goes to one static helper and code
 * 310 goes to another along with both message arguments. The target is held only weakly, and
 * messages arriving after it has been collected are logged and dropped.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class CompressFeedbackHandler extends Handler  {

    private final WeakReference<LSOCompressFeedback> instanceRef;
    private LSOCompressFeedback instance;
    public  CompressFeedbackHandler(LSOCompressFeedback feedback,LSOCompressFeedback instance, Looper looper) {
        super(looper);
        this.instance=feedback;
        this.instanceRef = new WeakReference<LSOCompressFeedback>(instance);
    }

    @Override
    public final void handleMessage(Message msg) {
        LSOCompressFeedback instance = instanceRef.get();
        if (instance == null) {
            LSOLog.e(" unhandled events. error");
            return;
        }
        switch (msg.what) {

            case 311:
                LSOCompressFeedback.access$7100(instance);
                break;
            case 310:
                LSOCompressFeedback.access$7200(instance, msg.arg1, msg.arg2);
                break;
            // All other codes are ignored.
            default:
                break;

        }

    }
}
