/* Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt): see stubs/ in the README. */
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
    private final Request request;

    public RequestAsyncTask(Request request) {
        this.request = request;
    }

    @Override
    protected Response doInBackground(Void... params) {
        return request.execute();
    }

    @Override
    protected void onPostExecute(Response response) {
        request.callback.onCompleted(response);
    }
}
