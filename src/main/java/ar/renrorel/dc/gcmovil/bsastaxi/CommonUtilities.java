/*
 * Builds the app's confirm and message dialogs and reports whether network or location providers
 * are on, from one lazily created shared instance. Each make method pairs a ContinueDialog message
 * resource with a listener whose Yes opens a system settings screen and whose No either closes the
 * activity or does nothing. The check methods query ConnectivityManager and LocationManager
 * through the given context and keep no state between calls.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
*
* @file
*
* @brief Common utilities
*
**/
public class CommonUtilities {
	
	/**
	 * Created on the first getInstance call and reused afterwards; the object has no other fields,
	 * so sharing it carries no state.
	 */
	private static CommonUtilities instance = null;
	
	/**
	 * Confirming closes the given activity; declining leaves it open.
	 */
	private class ShowResultsDialogListener implements ContinueDialogListener {

		Activity activity;
		public ShowResultsDialogListener(Activity activity) {
			this.activity = activity;
		}
		
		public void onClickYes() {
			activity.finish();
		}
		
		public void onClickNo() {
			//nothing to do
		}
	}

	
	private class NetworkSettingsDialogListener implements ContinueDialogListener {

		Activity activity;
		public NetworkSettingsDialogListener(Activity activity) {
			this.activity = activity;
		}
		
		public void onClickYes() {
			// launch Settings network activity panel
			Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			activity.startActivity(i);
		}
		
		public void onClickNo() {
			// nothing to do
		}
	}
	
	/**
	 * Same Yes action as NetworkSettingsDialogListener, but declining finishes the activity, so
	 * saying no closes the screen.
	 */
	private class NetworkSettingsDialogListenerWithFinish implements ContinueDialogListener {

		Activity activity;
		public NetworkSettingsDialogListenerWithFinish(Activity activity) {
			this.activity = activity;
		}
		
		public void onClickYes() {
			// launch Settings network activity panel
			Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			activity.startActivity(i);
		}
		
		public void onClickNo() {
			activity.finish();
		}
	}
	
	/**
	 * Shared by the location-provider and GPS dialogs, which differ only in their message text.
	 */
	private class GPSCheckDialogListener implements ContinueDialogListener {

		Activity activity;
		public GPSCheckDialogListener(Activity activity) {
			this.activity = activity;
		}
		
		public void onClickYes() {
			// show application panel to turn on GPS
			Intent gpsIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivity(gpsIntent);
		}
		
		public void onClickNo() {
			// nothing can be done
		}
	}
	
	public static CommonUtilities getInstance() {
        if(instance == null) {
           instance = new CommonUtilities();
        }
        return instance;
	}
	
	private CommonUtilities() {
		//private constructor to enforce singleton 
	}
	
	public ContinueDialog makeDialogToEnableNetwork(Activity activity) {
		return new ContinueDialog(activity, R.string.check_network_text, new NetworkSettingsDialogListener(activity));
	}
	
	/**
	 * Uses the longer message text together with the listener that finishes the activity on No.
	 */
	public ContinueDialog makeDialogToEnableNetworkWithFinish(Activity activity) {
		return new ContinueDialog(activity, R.string.check_network_text_full, new NetworkSettingsDialogListenerWithFinish(activity));
	}
	
	public ContinueDialog makeDialogToEnableLocationService(Activity activity) {
		return new ContinueDialog(activity, R.string.check_location_provider_text, new GPSCheckDialogListener(activity));
	}
	
	public ContinueDialog makeDialogToEnableGPS(Activity activity) {
		return new ContinueDialog(activity, R.string.check_gps_text, new GPSCheckDialogListener(activity));
	}
	
	public MessageDialog makeDialogToShowResults(Activity activity, String messageResult) {
		return new MessageDialog(activity, messageResult); 
	}

	/**
	 * getActiveNetworkInfo returns null when there is no default network, so that case reports
	 * false instead of failing.
	 */
	public boolean isNetworkConnectionEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnected());
	}
	
	public boolean isGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Broader than isGPSEnabled: with GPS off but network location on, this returns true while
	 * isGPSEnabled returns false.
	 */
	public boolean isLocationProviderEnabled(Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
			   locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

}
