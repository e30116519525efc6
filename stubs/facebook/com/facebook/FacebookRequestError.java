/* Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt): see stubs/ in the README. */
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
