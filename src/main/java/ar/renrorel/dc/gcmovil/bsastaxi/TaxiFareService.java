package ar.renrorel.dc.gcmovil.bsastaxi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
*
* @file
*
* @brief Service started by BsAsTaxiControl. It owns the process's taximeter, so a trip goes on
*        while the screen is away, and hands it out through its binder.
*
*/
public class TaxiFareService extends Service {

	private Taximeter taximeter;
	private final IBinder binder = new TaxiFareBinder();

	public class TaxiFareBinder extends Binder {
		public Taximeter getTaximeter() {
			return taximeter;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		taximeter = new Taximeter(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
