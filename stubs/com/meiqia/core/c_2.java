// Stand-in for the customer-chat service SDK's schedule rule (the SDK is not served here).
package com.meiqia.core;

/** Where a new conversation goes. */
public enum c_2 {
    /** To the agents of the chosen group. */
    REDIRECT_GROUP
}
