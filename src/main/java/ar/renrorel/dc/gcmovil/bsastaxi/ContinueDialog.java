/*
 * Builds, once in the constructor, a two-button dialog for the given message resource. A yes click
 * calls the listener's onClickYes and a no click calls its onClickNo; each call to show() displays
 * a dialog built from the same setup.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
*
* @file
*
* @brief Yes/No dialog whose answers go to a ContinueDialogListener.
*
**/
public class ContinueDialog {

	private final AlertDialog.Builder builder;

	public ContinueDialog(Activity activity, int messageId, final ContinueDialogListener listener) {
		builder = new AlertDialog.Builder(activity)
			.setMessage(messageId)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onClickYes();
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onClickNo();
				}
			});
	}

	public void show() {
		builder.show();
	}
}
