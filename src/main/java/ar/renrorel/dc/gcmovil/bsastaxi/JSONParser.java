package ar.renrorel.dc.gcmovil.bsastaxi;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON object that a web service answers to an HTTP GET.
 */
public class JSONParser {

	/**
	 * Throws on a network failure, a status of 300 or more, or a body that is not a JSON object.
	 */
	public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
		String body = new DefaultHttpClient().execute(new HttpGet(url), new BasicResponseHandler());
		return new JSONObject(body);
	}
}
