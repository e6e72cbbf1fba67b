/*
 * Dispatches LSOCompositionFeedback events on the given looper. It maps each message code to a
 * static helper or method on the instance. The instance is held only through a weak reference, so
 * this handler does not keep it alive. Messages that arrive after it has been collected are logged
 * and dropped.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class CompositionFeedbackHandler extends Handler {
    /**
     * This is read on every message. Once the reference is cleared, all later events are ignored.
     */
    private final WeakReference<LSOCompositionFeedback> feedbackRef;
    private LSOCompositionFeedback feedback;
    public CompositionFeedbackHandler(LSOCompositionFeedback feedback,LSOCompositionFeedback instance, Looper looper) {
        super(looper);
        this.feedback=feedback;
        this.feedbackRef = new WeakReference<LSOCompositionFeedback>(instance);
    }

    @Override
    public final void handleMessage(Message msg) {
        LSOCompositionFeedback instance = feedbackRef.get();
        if (instance == null) {
            LSOLog.e(" unhandled events. error");
            return;
        }
        // Codes that are not listed, such as 310 and 311, fall through to the default case and are
        // ignored.
        switch (msg.what) {
            case 303:
                LSOCompositionFeedback.access$7100(instance);
                break;
            case 304:
                LSOCompositionFeedback.access$7300(instance);
                break;
            case 305:
                LSOCompositionFeedback.access$7500(instance);
                break;
            case 306:
                instance.dispatchRecordProgress();
                break;
            case 307:
                LSOCompositionFeedback.access$7600(instance);
                break;
            case 308:
                // arg1 carries the error code passed to notifyError.
                instance.notifyError(msg.arg1);
                break;
            case 309:
                LSOCompositionFeedback.access$7400(instance);
                break;

            case 312:
                LSOCompositionFeedback.access$7800(instance);
                break;

            case 313:
                LSOCompositionFeedback.access$7900(instance);
                break;

            case 314:
                LSOCompositionFeedback.access$8000(instance);
                break;
            case 315:
                LSOCompositionFeedback.access$8100(instance);
                break;

            case 316:
                LSOCompositionFeedback.access$8200(instance);
                break;
            case 317:
                LSOCompositionFeedback.access$8300(instance);
                break;
            case 318:
                LSOCompositionFeedback.access$8400(instance);
                break;
            case 319:
                LSOCompositionFeedback.access$8500(instance);
                break;

            case 320:
                // Code 320 calls a static helper without passing the instance.
                LSOCompositionFeedback.access$7700();
                break;

            case 302:
                // Both message arguments are forwarded unchanged with the instance.
                LSOCompositionFeedback.access$7200(instance, msg.arg1, msg.arg2);
                break;


            default:
                break;

        }

    }
}
