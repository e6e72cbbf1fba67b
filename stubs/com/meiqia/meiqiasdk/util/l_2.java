// Stand-in for the customer-chat service SDK's intent builder (the SDK is not served here).
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.c_2;
import com.meiqia.meiqiasdk.ChatActivity;

import java.util.HashMap;
import java.util.Map;

/** Builds the intent to the chat screen. */
public class l_2 {
    public static final String TITLE = "title";
    public static final String CLIENT_INFO = "client_info";
    public static final String KEY = "key";
    public static final String SCHEDULE_RULE = "schedule_rule";

    private final Intent intent;

    public l_2(Context context) {
        intent = new Intent(context, ChatActivity.class);
    }

    /** The chat screen's title. */
    public l_2 f(String title) {
        intent.putExtra(TITLE, title);
        return this;
    }

    /** The client's info shown to the agent (name, tel ...). */
    public l_2 e(Map<String, String> clientInfo) {
        intent.putExtra(CLIENT_INFO, new HashMap<>(clientInfo));
        return this;
    }

    /** The app key of the service account. */
    public l_2 k(String key) {
        intent.putExtra(KEY, key);
        return this;
    }

    /** The schedule rule. */
    public l_2 i(c_2 rule) {
        intent.putExtra(SCHEDULE_RULE, rule);
        return this;
    }

    public Intent a() {
        return new Intent(intent);
    }
}
