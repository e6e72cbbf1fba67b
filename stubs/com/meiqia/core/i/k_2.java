// Stand-in for the customer-chat service SDK's unread-messages callback (the SDK is not served here).
package com.meiqia.core.i;

import com.meiqia.core.g.h_2;

import java.util.List;

public interface k_2 {
    /** The client's unread messages (possibly none). */
    void d(List<h_2> messages);

    /** The query failed. */
    void f(int code, String message);
}
