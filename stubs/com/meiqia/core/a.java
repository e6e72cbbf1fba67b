// Stand-in for the customer-chat service SDK's client manager (the SDK is not served here).
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.i.k_2;

public class a {
    private final b store;

    private a(b store) {
        this.store = store;
    }

    public static a G(Context context) {
        return new a(b.d(context));
    }

    /** Hands the client's unread messages to the callback. */
    public void O(String client, k_2 callback) {
        callback.d(store.unread(client));
    }
}
