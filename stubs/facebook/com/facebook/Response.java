/* Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt): see stubs/ in the README. */
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    /** Null when the request went through. */
    public FacebookRequestError getError() {
        return error;
    }
}
