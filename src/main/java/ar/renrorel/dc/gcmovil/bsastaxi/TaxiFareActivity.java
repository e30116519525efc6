package ar.renrorel.dc.gcmovil.bsastaxi;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
*
* @file
*
* @brief Implements the Taxi Fare activity GUI.
*
*/

public class TaxiFareActivity extends SherlockActivity {

	private TaxiFareModel model;
	private TaxiFareView view;
	private TaxiFareController controller;
	
	
	/**
     * Initialization of the taxi fare screen.
     *
     * @param savedInstanceState
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		model = new TaxiFareModel();
		// The view is built before the buttons below are looked up, and before the controller that
		// uses it.
		view = new TaxiFareView(this, model);
		controller = new TaxiFareController(model, view, this);
		//register controller to buttons
		findViewById(R.id.buttonStartService).setOnClickListener(controller);
		findViewById(R.id.buttonStopService).setOnClickListener(controller);
		
		//disable icon in menu bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(false); //no home icon
		
		//configure loading of saved instance
		controller.onRestore();
	}

	@Override
    public void onStop() {
        super.onStop();
		controller.onStop();
    }

	@Override
    public void onStart() {
        super.onStart();
		controller.onStart();
    }

	/**
	 * Menu options handler for the taxi fare. Inflates the menu tree.
	 **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.taxifare, menu);
		return true;
	}
	
	/**
	 * Overriding menu actions
	 **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_travelestimate:
			controller.clickTravelEstimate();
			b = true;
			break;
		case R.id.action_stats:
			controller.clickStats();
			b = true;
			break;
		case R.id.action_vote:
			controller.clickVote();
			b = true;
			break;
		case R.id.action_map:
			controller.clickMap();
			b = true;
			break;
		case R.id.action_shareOnFB:
			controller.clickShareOnFB();
			b = true;
			break;
		case R.id.action_about:
			controller.clickAbout();
			b = true;
			break;
		default:
			// Items not listed here are passed to the superclass.
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass is not called, so every result goes to the controller.
		controller.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume();
	}
	
	@Override
	protected void onPause() {
		// The controller pauses before the superclass, the reverse of onResume.
		controller.onPause();
		super.onPause();
	}
	
    @Override
    public void onDestroy() {
    	// State is saved before the controller releases its resources.
    	controller.onSave();
    	controller.onDestroy();
        super.onDestroy();
    }

	/** 
	 * Overriding back press actions
	 **/

    @Override
    public void onBackPressed() {
    	// Back does not leave directly. The controller asks first and calls superOnBackPressed to
    	// really go back.
    	controller.confirmQuit();
    }
    
    /**
     * Gives the controller access to the default back behaviour, which onBackPressed overrides.
     */
    public void superOnBackPressed() {
    	super.onBackPressed();
    }
}
