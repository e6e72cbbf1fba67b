// Stand-in for the customer-chat service SDK's message manager (the SDK is not served here):
// the local message store, and deliver(), the service's side through which an agent's message
// arrives.
package com.meiqia.core;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.g.h_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class b {
    private static b instance;

    private final Context context;
    private final Map<String, h_2> messages = new LinkedHashMap<>();
    private long lastId;
    private String agent;

    private b(Context context) {
        this.context = context;
    }

    /** The store of this application. */
    public static synchronized b d(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new b(app);
        }
        return instance;
    }

    /** The stored message with this id (as the broadcast's msgId carries it), or null. */
    public synchronized h_2 e(String msgId) {
        return messages.get(msgId);
    }

    /** The agent changed: the current one is forgotten until the next message names the new one. */
    public synchronized void c() {
        agent = null;
    }

    /** The agent of the latest message, or null after an agent change. */
    public synchronized String agent() {
        return agent;
    }

    /** The client's unread messages, oldest first. */
    synchronized List<h_2> unread(String client) {
        List<h_2> list = new ArrayList<>();
        for (h_2 message : messages.values()) {
            if (!message.read && (client == null ? message.client == null : client.equals(message.client))) {
                list.add(message);
            }
        }
        return list;
    }

    /** Every stored message, oldest first; they are read from now on. */
    public synchronized List<h_2> readAll() {
        for (h_2 message : messages.values()) {
            message.read = true;
        }
        return new ArrayList<>(messages.values());
    }

    /**
     * An agent's message for a client arrives from the service: it is stored unread and announced
     * by the new_msg_received_action broadcast with its msgId, which is returned.
     */
    public String deliver(String client, String agentName, String type, String content) {
        String msgId;
        synchronized (this) {
            h_2 message = new h_2(++lastId, client, type, content);
            msgId = String.valueOf(message.l());
            messages.put(msgId, message);
            agent = agentName;
        }
        context.sendBroadcast(new Intent("new_msg_received_action")
                .setPackage(context.getPackageName())
                .putExtra("msgId", msgId));
        return msgId;
    }
}
