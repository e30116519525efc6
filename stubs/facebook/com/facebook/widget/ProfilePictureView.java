/* Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt): see stubs/ in the README.
 * Shows a plain blue square for a signed-in profile and nothing without one. */
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfileId(String profileId) {
        setBackgroundColor(profileId == null ? Color.TRANSPARENT : Color.rgb(59, 89, 152));
    }
}
