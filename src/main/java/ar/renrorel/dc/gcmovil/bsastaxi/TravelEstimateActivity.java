/*
 * Estimates a trip's day and night prices from a distance typed in kilometres. A click parses the
 * field into metres, keeps it in distance, and starts ServerConnectionAsyncTask with this activity
 * as its client. askInBackground fills the model from the fare server. postExecAsyncTask receives
 * the outcome, combines the stored distance with the model's fares, and shows both prices in a
 * dialog.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
*
* @file
*
* @brief Estimates the price of a trip of a given distance, by day and by night, with the fare
*        table of the fare server.
*
*/
public class TravelEstimateActivity extends SherlockActivity
		implements View.OnClickListener, SimpleServerClient {

	private final TaxiFareModel model = new TaxiFareModel();
	private EditText editDistance;
	private double distance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_estimate);
		editDistance = (EditText) findViewById(R.id.editTextDistance);
		findViewById(R.id.buttonEstimate).setOnClickListener(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// With no network, a dialog is shown at once, before any estimate can be requested.
		if (!CommonUtilities.getInstance().isNetworkConnectionEnabled(this))
			CommonUtilities.getInstance().makeDialogToEnableNetworkWithFinish(this).show();
	}

	public void onClick(View v) {
		try {
			// The field holds kilometres, and multiplying by 1000 gives metres, the unit that the
			// step distance divides below. An empty or non-numeric entry shows a toast and starts
			// no request.
			distance = Double.parseDouble(editDistance.getText().toString()) * 1000;
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.msg_invalid_distance, Toast.LENGTH_SHORT).show();
			return;
		}
		new ServerConnectionAsyncTask().execute(this);
	}

	public boolean askInBackground() {
		return model.setModel();
	}

	/** The initial price plus one step price for each full step distance of the trip. */
	public void postExecAsyncTask(Boolean b_connectionOK) {
		if (!b_connectionOK) {
			Toast.makeText(this, R.string.msg_server_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only full steps count. For example, 2.5 km is 2500 m; with a 200 m step, floor(12.5)
		// gives 12 steps. An initial price of 15 and a step price of 1.5 then give 15 + 12 × 1.5 =
		// 33.
		double steps = Math.floor(distance / model.getStepDistance());
		double day = model.getInitialPrice() + steps * model.getStepPrice();
		double night = model.getInitialPriceAtNight() + steps * model.getStepPriceAtNight();
		CommonUtilities.getInstance().makeDialogToShowResults(this,
				getString(R.string.msg_estimate, day, night)).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return false;
	}
}
