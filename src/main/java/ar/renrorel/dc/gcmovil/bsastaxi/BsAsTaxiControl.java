package ar.renrorel.dc.gcmovil.bsastaxi;

import android.app.Application;
import android.content.Intent;

/**
*
* @file
*
* @brief App initialization. At this point we launch the 
*        service for controlling taxifare calculations.
*
*/
public class BsAsTaxiControl extends Application {
	
    @Override
    public void onCreate() {
        super.onCreate();
        //one time initialization
		//start fare service
		Intent service = new Intent(getApplicationContext(), TaxiFareService.class);
		// Application.onCreate runs once per process start, before any activity, so the fare
		// service is started whenever the process is created.
		startService(service);
    }

}
