/* Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt): see stubs/ in the README. */
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getFirstName();

    String getLastName();
}
