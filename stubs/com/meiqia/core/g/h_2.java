// Stand-in for the customer-chat service SDK's message (the SDK is not served here).
package com.meiqia.core.g;

/** One stored message: id, client, type, content and read state. */
public class h_2 {
    private final long id;
    public final String client;
    private final String type;
    private final String content;
    public boolean read;

    public h_2(long id, String client, String type, String content) {
        this.id = id;
        this.client = client;
        this.type = type;
        this.content = content;
    }

    /** The message id. */
    public long l() {
        return id;
    }

    /** The type: "text", "photo", "audio", "rich_text", "file" or another. */
    public String f() {
        return type;
    }

    /** The content: the text of a text message, else the address of its media. */
    public String d() {
        return content;
    }
}
