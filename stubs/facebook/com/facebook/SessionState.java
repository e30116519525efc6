/* Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt): see stubs/ in the README. */
package com.facebook;

public enum SessionState {
    CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }
}
