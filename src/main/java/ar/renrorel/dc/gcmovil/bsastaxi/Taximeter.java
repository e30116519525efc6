package ar.renrorel.dc.gcmovil.bsastaxi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
*
* @file
*
* @brief The taximeter. It prices a trip from the GPS fixes: the initial price of the period the
*        trip starts in, then one step price each time the metres per step are travelled or the
*        seconds per step pass since the last step, whichever comes first.
*
*/
public class Taximeter implements LocationListener {

	private final LocationManager locationManager;
	private double initialPriceForDay, stepPriceForDay, initialPriceForNight, stepPriceForNight;
	private double metersUnit, timeUnit, timeForNightStart, timeForNightEnd;

	private boolean pricing = false, warmUp = false, listening = false;
	private List<Location> route = new ArrayList<Location>();
	private Location lastLocation;
	private double price, totalDistance, metersSinceStep;
	private long startTime, stopTime, lastStepTime;

	public Taximeter(Context context) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized void setInitialPriceForDay(double value) {
		this.initialPriceForDay = value;
	}
	public synchronized void setStepPriceForDay(double value) {
		this.stepPriceForDay = value;
	}
	public synchronized void setInitialPriceForNight(double value) {
		this.initialPriceForNight = value;
	}
	public synchronized void setStepPriceForNight(double value) {
		this.stepPriceForNight = value;
	}
	public synchronized void setMetersUnit(double value) {
		this.metersUnit = value;
	}
	public synchronized void setTimeUnit(double value) {
		this.timeUnit = value;
	}
	public synchronized void setTimeForNightStart(double value) {
		this.timeForNightStart = value;
	}
	public synchronized void setTimeForNightEnd(double value) {
		this.timeForNightEnd = value;
	}

	/**
	 * Night runs from the start hour to the end hour, wrapping midnight when the start is later
	 * (22 to 6).
	 */
	private boolean isNight() {
		Calendar now = Calendar.getInstance();
		double hour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0;
		if (timeForNightStart <= timeForNightEnd)
			return hour >= timeForNightStart && hour < timeForNightEnd;
		return hour >= timeForNightStart || hour < timeForNightEnd;
	}

	public synchronized void startPricing() {
		route = new ArrayList<Location>();
		lastLocation = null;
		totalDistance = 0;
		metersSinceStep = 0;
		startTime = lastStepTime = SystemClock.elapsedRealtime();
		price = isNight() ? initialPriceForNight : initialPriceForDay;
		pricing = true;
		updateListening();
	}

	public synchronized void stopPricing() {
		if (pricing) {
			addTimeSteps();
			stopTime = SystemClock.elapsedRealtime();
			pricing = false;
		}
		updateListening();
	}

	/** Adds the steps of every full time unit passed since the last step. */
	private void addTimeSteps() {
		long unit = (long) (timeUnit * 1000);
		if (unit <= 0)
			return;
		long now = SystemClock.elapsedRealtime();
		while (now - lastStepTime >= unit) {
			price += stepPrice();
			metersSinceStep = 0;
			lastStepTime += unit;
		}
	}

	private double stepPrice() {
		return isNight() ? stepPriceForNight : stepPriceForDay;
	}

	public synchronized void onLocationChanged(Location location) {
		if (!pricing)
			return;
		addTimeSteps();
		if (lastLocation != null) {
			double meters = lastLocation.distanceTo(location);
			totalDistance += meters;
			metersSinceStep += meters;
			while (metersUnit > 0 && metersSinceStep >= metersUnit) {
				price += stepPrice();
				metersSinceStep -= metersUnit;
				lastStepTime = SystemClock.elapsedRealtime();
			}
		}
		lastLocation = location;
		route.add(location);
	}

	public synchronized double getCurrentPrice() {
		if (pricing)
			addTimeSteps();
		return price;
	}

	public synchronized double getTotalDistance() {
		return totalDistance;
	}

	public synchronized long getTotalTime() {
		return (pricing ? SystemClock.elapsedRealtime() : stopTime) - startTime;
	}

	public synchronized boolean getPricing() {
		return pricing;
	}

	public synchronized List<Location> getRoute() {
		return route;
	}

	public synchronized void requestWarmUp() {
		warmUp = true;
		updateListening();
	}

	public synchronized void disableWarmUp() {
		warmUp = false;
		updateListening();
	}

	/** GPS updates stay on while the screen wants a warm fix or a trip is priced. */
	private void updateListening() {
		boolean wanted = warmUp || pricing;
		if (wanted && !listening)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		else if (!wanted && listening)
			locationManager.removeUpdates(this);
		listening = wanted;
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
