/*
 * Connects the fare screen to a bound taximeter service and a fare model. The view starts in a
 * waiting state and moves on only when onServiceReady reports the taximeter. Start and stop
 * buttons begin and end pricing. While a trip runs, a handler loop copies price, time and distance
 * from the taximeter into the model and the view once per second. On start, fare parameters are
 * downloaded through an async task, at most once a day and with a 15-second timeout. A successful
 * download pushes the parameters into the taximeter. The parameters are also saved to and restored
 * from the activity's preferences.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

public class TaxiFareController implements View.OnClickListener, SimpleServerClient {
    /**
     * Milliseconds between refreshes of the displayed price, time and distance while pricing.
     */
    private static final long DELAY = 1000;
    /**
     * Milliseconds a fare download may take; if the search is still open when this expires, it is
     * cancelled.
     */
    private static final long DELAY_FIND_PRICE = 15000;
    
    /**
     * Set by preExecAsyncTask and cleared by finalizePriceSearch; blocks a second download and
     * tells the timeout and result callbacks whether there is still a search to close.
     */
    private boolean searchingPrice = false;
    private final Handler handler;
    private final Runnable monitor;
    private final Handler findPriceHandler;
    private final Runnable findPriceMonitor;
    
    private ContinueDialog gpsCheckDialog;
    private ContinueDialog quitConfirmationDialog;
    private final TaxiFareModel model;
    private final TaxiFareView  view;
    private final Resources resources;
    private final TaxiFareActivity activity;
    private final TaxiFareServiceConnection sconn;
    private ServerConnectionAsyncTask task;
	/**
	 * Preference keys shared by onSave and onRestore; each value must use the same key in both.
	 */
	private final String _price_initial="price_initial",
			 			 _price_step="price_step",
			             _step_time="step_time",
			             _step_distance="step_distance",
			             _night_increment="night_increment",
			             _night_start="night_start",
			             _night_end="night_end",
			             _last_update="last_update";
    
    public TaxiFareController(
            TaxiFareModel taxiFareModel,
            TaxiFareView taxiFareView,
            TaxiFareActivity taxiFareActivity) {
        
        this.model = taxiFareModel;
        this.view = taxiFareView;
        this.activity = taxiFareActivity;
        this.resources = taxiFareActivity.getResources();

        this.handler = new Handler();
        this.monitor = new Runnable() {
            public void run() {
                refreshViewMonitorProgress();
            }
        };

        this.findPriceHandler = new Handler();
        this.findPriceMonitor = new Runnable() {
            public void run() {
                findPriceMonitorProgress();
            }
        };
        
        // The screen waits for onServiceReady, because the taximeter is not available until the
        // service connection reports it.
        this.view.changeStateToWaitingService();
        this.sconn = new TaxiFareServiceConnection(this);
        this.sconn.bindService();
        this.gpsCheckDialog = CommonUtilities.getInstance().makeDialogToEnableGPS(this.activity);
        this.quitConfirmationDialog = new ContinueDialog(
                this.activity, R.string.msg_confirm_quit,
                new ConfirmQuitDialogListener());
    }
    
    public TaxiFareActivity getActivity() {
        return this.activity;
    }
    
    public void onDestroy() {
        // Nothing queued may outlive the screen: the refresh would read the unbound taximeter.
        this.handler.removeCallbacks(this.monitor);
        cancelSearch();
        this.sconn.unbindService();
    }
    
    /**
     * Copies the fare parameters from the model into the taximeter, and does nothing while the
     * service is not yet bound. Night prices are passed already raised by the night increment.
     */
    private void updateServiceParameters()
    {
        Taximeter tx = this.sconn.getTaximeter();
        if (tx != null) {
        	tx.setInitialPriceForDay(this.model.getInitialPrice());
        	tx.setStepPriceForDay(this.model.getStepPrice());
        	tx.setInitialPriceForNight(this.model.getInitialPriceAtNight());
        	tx.setStepPriceForNight(this.model.getStepPriceAtNight());
        	tx.setMetersUnit(this.model.getStepDistance());
        	tx.setTimeUnit(this.model.getStepTime());
        	tx.setTimeForNightStart(this.model.getNightStart());
        	tx.setTimeForNightEnd(this.model.getNightEnd());
        }
    }
    
    public void onClick(View v) {
        if (v.getId() == R.id.buttonStartService) {
            // If location is off, a dialog is shown and pricing does not start.
            if (!locationServiceDisabled()) {
                // Parameters are pushed before startPricing so the trip is priced with the latest
                // fare.
                updateServiceParameters();
                this.sconn.getTaximeter().startPricing();
                startRefreshHandler();
                this.view.changeStateToPricing();
            }
        } else if (v.getId() == R.id.buttonStopService) {
            // Stopping also opens the sharing screen with the trip's final totals.
            stopPricing();
            clickShareOnFB();
        }
    }
    
	
	private void stopPricing() {
		// Removing the callback ends the refresh loop before the taximeter stops.
		this.handler.removeCallbacks(this.monitor);
		this.sconn.getTaximeter().stopPricing();
		this.view.changeStateToReady();
	}
	
	public void clickShareOnFB () 
	{
		Intent intent = new Intent(activity, SocialNetworksActivity.class);
	    intent.putExtra(SocialNetworksController.Distance_param, this.model.getDistance());
	    intent.putExtra(SocialNetworksController.Price_param, this.model.getPrice());
	    intent.putExtra(SocialNetworksController.Time_param, this.model.getTime());
	    
	    // isRouteReady also copies the taximeter's route into the model, and getLinkForRoute then
	    // reads it from there.
	    if (isRouteReady()) {
	        intent.putExtra(SocialNetworksController.Link_param, getLinkForRoute());
	    }
	    
		activity.startActivityForResult(intent, 0);
	}
    
	private boolean locationServiceDisabled() {
	    boolean disabled = !CommonUtilities.getInstance().isLocationProviderEnabled(this.activity);
		if (disabled)
			CommonUtilities.getInstance().makeDialogToEnableLocationService(this.activity).show();
		return disabled;
	}
	
	private boolean isRouteReady() {
	    this.model.setRoute(sconn.getTaximeter().getRoute());
	    return this.model.getRouteSize()>0;
	}
	
	/**
	 * Builds a maps query from the model's route. The first point follows saddr=, the second
	 * &daddr=, and each later one +to:. The tail collects indices from 2 on, so points A, B and C
	 * give saddr=A&daddr=B+to:C and end in &via=1,2,3. An empty route yields a query with no
	 * addresses.
	 */
	private String getLinkForRoute() {
	    String uri = "https://maps.google.com/?";
	    String head = "saddr=";
	    String tail = "&via=1";
	    int nLoc = 0;
	    for (Location loc: this.model.getRoute()) {
	        nLoc++;
	        uri = uri + head + String.valueOf(loc.getLatitude());
	        uri = uri + "," + String.valueOf(loc.getLongitude());
	        if (nLoc==1)
	            head = "&daddr=";
	        else {
	            head = "+to:";
	            tail = tail + "," + String.valueOf(nLoc);
	        }
	    }
	    uri = uri + "&directionsmode=walking&view=map&output=embed" + tail;
	    return uri;
	}
    
	public void clickMap()
    {
        if (isRouteReady())
            showMap();
        else
            Toast.makeText(this.activity, resources.getString(R.string.msgRouteNotAvailable), Toast.LENGTH_SHORT).show();
    }
    
    public void clickVote()
    {
        Intent intent = new Intent(this.activity, VoteActivity.class);
        this.activity.startActivity(intent);
    }
    
    public void clickStats()
    {
        Intent intent = new Intent(this.activity, VoteStatsActivity.class);
        this.activity.startActivity(intent);
    }
    
    public void clickTravelEstimate() {
        Intent intent = new Intent(this.activity, TravelEstimateActivity.class);
        this.activity.startActivity(intent);
    }
    
    private void showMap() {
        String uri = getLinkForRoute();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        this.activity.startActivity(intent);
    }
	
	/**
	 * Reposts itself every DELAY ms, so once started it runs until removeCallbacks in stopPricing
	 * or onDestroy.
	 */
	private void refreshViewMonitorProgress() {
		refreshValues();
		this.handler.postDelayed(monitor, DELAY);
	}
	
	/**
	 * The view setters take no arguments, so the model is updated first. The price passes through
	 * the model's rounding to cents.
	 */
	private void refreshValues() {
	    this.model.setPrice(this.sconn.getTaximeter().getCurrentPrice());
        this.model.setTime(this.sconn.getTaximeter().getTotalTime());
        this.model.setDistance(this.sconn.getTaximeter().getTotalDistance());
		this.view.setPrice();
		this.view.setDistance();
		this.view.setTime();
	}
	
	public void onActivityResult(int reqCode, int resCode, Intent intent) {
	}
	
	public void onResume() {
		checkGPSAvailability();
	}
	
	/**
	 * loadPrices may start a download. Warm-up is requested here only if the service is already
	 * bound; otherwise onServiceReady requests it.
	 */
	public void onStart(){
		loadPrices();
		if (this.sconn.getTaximeter() != null)
		    this.sconn.getTaximeter().requestWarmUp();
	}
	
	public void onStop() {
	    if (this.sconn.getTaximeter() != null)
	        this.sconn.getTaximeter().disableWarmUp();
	}
	
	/**
	 * Called once the service is bound. If the taximeter is already pricing, the refresh loop
	 * resumes; otherwise the last totals are shown once.
	 */
	public void onServiceReady() {
	    this.sconn.getTaximeter().requestWarmUp();
	    if (this.sconn.getTaximeter().getPricing()) {
	        view.changeStateToPricing();
	        startRefreshHandler();
	    } else {
	        view.changeStateToReady();
	        refreshValues();
	    }
	}
	
	private void startRefreshHandler() {
	    // A zero delay runs the first refresh at once.
	    this.handler.postDelayed(this.monitor, 0);
	}
	
	public void onPause() {
	}
	
	private void checkGPSAvailability() {
	    if (!CommonUtilities.getInstance().isGPSEnabled(this.activity))
	        this.gpsCheckDialog.show();
	}
	
	/**
	 * Starts a download only when the stored parameters are more than a day old and no search is
	 * open.
	 */
	private void loadPrices() {
		if (this.model.requiresUpdate() && preExecAsyncTask())
		{
		    this.task = new ServerConnectionAsyncTask();
		    this.task.execute(this);
		}
	}
	/**
	 * Synchronized test-and-set of searchingPrice; on success it also arms the DELAY_FIND_PRICE
	 * timeout. Returns false when a search is already open.
	 */
	public synchronized boolean preExecAsyncTask() {
	    boolean res = !this.searchingPrice;
		if (res)
		{
			this.searchingPrice = true;
			this.findPriceHandler.postDelayed(this.findPriceMonitor, DELAY_FIND_PRICE);
		}
		return res;
	}
	/**
	 * Closes an open search without applying parameters: it cancels the task unless it is already
	 * cancelled, then clears the flag and the timeout.
	 */
	public void cancelSearch() {
		if (this.searchingPrice) {
		    if (!this.task.isCancelled())
		        this.task.cancel(true);
		    finalizePriceSearch(false, this.resources.getString(R.string.msg_server_busy));
		}
	}
	/**
	 * Returns true when no update was needed or when the download succeeded.
	 */
	public boolean askInBackground() {
		return this.model.setModel();
	}
	/**
	 * The timeout is removed and the flag cleared first; only on success do the new parameters go
	 * to the taximeter.
	 */
	private void finalizePriceSearch(boolean success, String possibleError) {
	    	this.findPriceHandler.removeCallbacks(findPriceMonitor);
	    	this.searchingPrice = false;
		if (success)
		    updateServiceParameters();
	}
	/**
	 * Skipped when a timeout or cancelSearch has already closed the search, so a late result is
	 * not applied.
	 */
	public synchronized void postExecAsyncTask(Boolean success) {
		if (this.searchingPrice)
			finalizePriceSearch(success,
	    				this.resources.getString(R.string.msg_server_error));
	}
	/**
	 * Timeout callback armed by preExecAsyncTask.
	 */
	public synchronized void findPriceMonitorProgress() {
		if (this.searchingPrice) cancelSearch();
	}
	
	/**
	 * Values are stored as floats, so the doubles lose precision. The last update is stored as a
	 * long, which lets onRestore tell whether anything was saved.
	 */
	public void onSave() {
		SharedPreferences settings =
				this.activity.getPreferences(android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putFloat(_night_end, (float)this.model.getNightEnd());
		editor.putFloat(_night_increment, (float)this.model.getNightIncrement());
		editor.putFloat(_night_start, (float)this.model.getNightStart());
		editor.putFloat(_price_initial, (float)this.model.getInitialPrice());
		editor.putFloat(_price_step, (float)this.model.getStepPrice());
		editor.putFloat(_step_distance, (float)this.model.getStepDistance());
		editor.putFloat(_step_time, (float)this.model.getStepTime());
		editor.putLong(_last_update, this.model.getLastUpdate());
		editor.commit();
	}
	
	public void onRestore() {
		SharedPreferences settings =
				this.activity.getPreferences(android.content.Context.MODE_PRIVATE);
		
		// Zero means nothing was saved, and the model keeps its defaults.
		long last = settings.getLong(_last_update, 0);
		if (last != 0)
		{
			this.model.resetLastUpdate(last);
			this.model.resetInitialPrice(settings.getFloat(_price_initial, 0));
			this.model.resetNightEnd(settings.getFloat(_night_end, 0));
			this.model.resetNightIncrement(settings.getFloat(_night_increment, 0));
			this.model.resetNightStart(settings.getFloat(_night_start, 0));
			this.model.resetStepDistance(settings.getFloat(_step_distance, 0));
			this.model.resetStepPrice(settings.getFloat(_price_step, 0));
			this.model.resetStepTime(settings.getFloat(_step_time, 0));
		}
	}
	
	/**
	 * On yes, pricing stops before the activity's own back handling runs.
	 */
	private class ConfirmQuitDialogListener implements ContinueDialogListener {
	    public void onClickYes() {
	        stopPricing();
	        activity.superOnBackPressed();
	    }
	    
	    public void onClickNo() { }
	}
	
    /**
     * Asks for confirmation only while a trip is being priced; otherwise it goes back at once.
     */
    public void confirmQuit() {
        if (this.sconn.getTaximeter() != null && this.sconn.getTaximeter().getPricing())
            this.quitConfirmationDialog.show();
        else
            this.activity.superOnBackPressed();
    }
	    
    public void clickAbout() {
    	Intent i = new Intent(this.activity, AboutActivity.class);
        this.activity.startActivity(i);
    }
}
