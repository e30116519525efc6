/* Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt): see stubs/ in the README.
 * A request that goes through is kept in POSTED (and logged) instead of being sent. */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public static final List<Request> POSTED = new ArrayList<Request>();

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public Bundle getParameters() {
        return parameters;
    }

    /** Posting needs an open session that holds publish_actions. */
    Response execute() {
        if (session == null || !session.isOpened())
            return new Response(new FacebookRequestError("Session is not open"));
        if (httpMethod == HttpMethod.POST && !session.getPermissions().contains("publish_actions"))
            return new Response(new FacebookRequestError("Requires extended permission: publish_actions"));
        synchronized (POSTED) {
            POSTED.add(this);
        }
        Log.i("FacebookStandIn", httpMethod + " " + graphPath + " " + parameters);
        return new Response(null);
    }
}
