package ar.renrorel.dc.gcmovil.bsastaxi;

/**
*
* @file
*
* @brief Interface used for the callbacks for dialog box events
*
**/
public interface ContinueDialogListener {
	/**
	 * Callbacks for the two answers of a ContinueDialog. Implementations decide whether the
	 * activity stays open.
	 */
	public void onClickYes();
	public void onClickNo();
}
