// Stands in for the QQ open SDK's com.tencent.tauth.Tencent (not served here): only the members
// the app calls. QQ is not on this device, so login and shares report an error to the listener;
// only a test's own call to setAnswer may make them complete with that answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private static Object answer;

    /** A test's own call: what login and shares complete with (null: they fail again). */
    public static void setAnswer(Object response) {
        answer = response;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No session is ever kept here. */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * The listener is answered at once on the calling thread, while the real SDK answers only
     * after the activity's onActivityResult passes the result to Tencent.onActivityResultData.
     */
    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        reply(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reply(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reply(listener);
    }

    private static void reply(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (answer != null) {
            listener.onComplete(answer);
        } else {
            listener.onError(new UiError(-1, "QQ is not installed on this device", null));
        }
    }
}
