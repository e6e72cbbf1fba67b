/*
 * Dispatches segment composition events on the given looper to LSOSegCompositionCallback. Codes
 * 304 and 307 go to static helpers with the instance, 305 and 309 go to static calls without it,
 * 306 goes to dispatchRecordProgress, and 308 goes to notifyError. The target is held only weakly,
 * and messages arriving after it has been collected are logged and dropped.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class SegmentCallbackHandler extends Handler {
    private  final WeakReference<LSOSegCompositionCallback> callbackRef;
    private LSOSegCompositionCallback callback;
    public SegmentCallbackHandler(LSOSegCompositionCallback callback,LSOSegCompositionCallback instance, Looper looper) {
        super(looper);
        this.callback=callback;
        this.callbackRef = new WeakReference<LSOSegCompositionCallback>(instance);
    }

    @Override
    public final void handleMessage(Message msg) {
        LSOSegCompositionCallback callback = callbackRef.get();
        if (callback == null) {
            LSOLog.e(" unhandled events. error");
            return;
        }
        switch (msg.what) {
            case 304:
                LSOSegCompositionCallback.access$7100(callback);
                break;
            case 305:
                LSOSegCompositionCallback.access$7300();
                break;
            case 306:
                callback.dispatchRecordProgress();
                break;
            case 307:
                LSOSegCompositionCallback.access$7200(callback);
                break;
            case 308:
                // arg1 carries the error code.
                callback.notifyError(msg.arg1);
                break;
            case 309:
                LSOSegCompositionCallback.onDraw();
                break;
            // All other codes are ignored.
            default:
                break;

        }

    }
}
