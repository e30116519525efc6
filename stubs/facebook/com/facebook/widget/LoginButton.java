/* Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt): see stubs/ in the README.
 * A press signs a stand-in user in with the publish permissions given; pressed again, out. */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button implements View.OnClickListener {

    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }

    private static final GraphUser USER = new GraphUser() {
        public String getId() {
            return "1000";
        }

        public String getFirstName() {
            return "Juan";
        }

        public String getLastName() {
            return "Pasajero";
        }
    };

    private List<String> publishPermissions = new ArrayList<String>();
    private UserInfoChangedCallback userInfoChangedCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in");
        setOnClickListener(this);
    }

    public void setPublishPermissions(List<String> permissions) {
        publishPermissions = permissions;
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        userInfoChangedCallback = callback;
    }

    public void onClick(View v) {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session();
            Session.setActiveSession(session);
        }
        boolean logIn = !session.isOpened();
        if (logIn)
            session.open(publishPermissions);
        else
            session.closeAndClearTokenInformation();
        setText(logIn ? "Log out" : "Log in");
        if (userInfoChangedCallback != null)
            userInfoChangedCallback.onUserInfoFetched(logIn ? USER : null);
    }
}
