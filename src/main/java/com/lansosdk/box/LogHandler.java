/*
 * Handler that passes log messages with code 604 to LSOLog.logListener, using arg1 and msg.obj as
 * a String; other codes are ignored.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LogHandler extends Handler {
    public LogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 604 && LSOLog.logListener != null) {
            LSOLog.logListener.onLogOut(msg.arg1, (String) msg.obj);
        }
    }
}
