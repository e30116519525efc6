package ar.renrorel.dc.gcmovil.bsastaxi;

import android.os.AsyncTask;

/**
*
* @file
*
* @brief Async task for not blocking the UI thread when connecting 
* 		 to the server
*
**/

public class ServerConnectionAsyncTask extends AsyncTask<SimpleServerClient, Void, Boolean> {

	/*
	 * client taken from the task parameters; only the first one is used
	 */
	SimpleServerClient client;
	
	@Override
	protected Boolean doInBackground(SimpleServerClient... params) {
		// Only the first parameter is used. Executing with no argument throws
		// ArrayIndexOutOfBoundsException.
		client=params[0];
		return client.askInBackground();
	}
    
	/* postExecAsyncTask: post exec call to main thread with result
	 * @param whether the background request succeeded
	 */
	@Override
	protected void onPostExecute(Boolean b_connectionOK) {
		// onPostExecute runs on the UI thread, so the client may update views here.
		client.postExecAsyncTask(b_connectionOK);
	}

}
