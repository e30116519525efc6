/*
 * Callback pair: askInBackground runs off the UI thread, postExecAsyncTask gets its result.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

public interface SimpleServerClient {
	
	public boolean askInBackground();

	public void postExecAsyncTask(Boolean b_connectionOK);
}
