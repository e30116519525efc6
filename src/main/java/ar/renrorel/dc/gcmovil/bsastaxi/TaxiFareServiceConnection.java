package ar.renrorel.dc.gcmovil.bsastaxi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
*
* @file
*
* @brief Binds the taxi fare screen to TaxiFareService and tells the controller when the
*        taximeter is ready.
*
*/
public class TaxiFareServiceConnection implements ServiceConnection {

	private final TaxiFareController controller;
	private Taximeter taximeter = null;

	public TaxiFareServiceConnection(TaxiFareController controller) {
		this.controller = controller;
	}

	public void bindService() {
		Intent intent = new Intent(controller.getActivity(), TaxiFareService.class);
		controller.getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	public void unbindService() {
		controller.getActivity().unbindService(this);
		taximeter = null;
	}

	/** Null until the service is connected. */
	public Taximeter getTaximeter() {
		return taximeter;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		taximeter = ((TaxiFareService.TaxiFareBinder) service).getTaximeter();
		controller.onServiceReady();
	}

	public void onServiceDisconnected(ComponentName name) {
		taximeter = null;
	}
}
