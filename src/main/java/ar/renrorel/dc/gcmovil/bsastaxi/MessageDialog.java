package ar.renrorel.dc.gcmovil.bsastaxi;

import android.app.Activity;
import android.app.AlertDialog;

/**
*
* @file
*
* @brief Dialog that shows a message with an OK button.
*
**/
public class MessageDialog {

	private final AlertDialog.Builder builder;

	public MessageDialog(Activity activity, String message) {
		builder = new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null);
	}

	public void show() {
		builder.show();
	}
}
