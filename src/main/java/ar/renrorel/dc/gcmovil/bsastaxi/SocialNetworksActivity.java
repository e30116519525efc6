/*
 * Share screen whose work is done by a controller. It creates a model from the app resources, a
 * view over that model, and a controller over both. Each lifecycle callback, the saved state and
 * any activity result go to the controller after the base class has handled them. The controller
 * also handles clicks on the query button. The action bar's up arrow goes through finish(), so the
 * controller's finish always runs before the activity closes.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
*
* @file
*
* @brief Shares the trip on Facebook.
*
*/
public class SocialNetworksActivity extends SherlockActivity {

	private SocialNetworksModel model;
	private SocialNetworksView view;
	private SocialNetworksController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = new SocialNetworksModel(getResources());
		view = new SocialNetworksView(this, model);
		controller = new SocialNetworksController(model, view, this);
		// The controller can only be set as the listener once it exists, so this line must come
		// after it is built.
		findViewById(R.id.buttonQuery).setOnClickListener(controller);
		controller.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// The result must be set before super.finish() to be delivered.
		controller.finish();
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up arrow is handled here; any other item returns false, which leaves it to the
		// framework.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return false;
	}
}
