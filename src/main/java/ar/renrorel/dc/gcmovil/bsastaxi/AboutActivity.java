package ar.renrorel.dc.gcmovil.bsastaxi;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
*
* @file
*
* @brief Implements the About app activity.
*
*/

public class AboutActivity extends SherlockActivity {

	/**
     * Initialization of the app about page
     *
    **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the text view is looked up below, or findViewById returns
		// null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		/* configure unique texview */
		((TextView)findViewById(R.id.textViewAboutApp)).setTextColor(Color.YELLOW);
		((TextView)findViewById(R.id.textViewAboutApp)).setBackgroundColor(Color.DKGRAY);
		getSupportMenuInflater();
		// The up arrow shown here arrives as android.R.id.home in onOptionsItemSelected, which
		// closes this screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
	
	/** 
	 * Handles the home (up) action by closing the activity
	 **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b_ret;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			b_ret = true;
			break;
		// Returning false lets other menu handlers process items this activity does not handle.
		default:
			b_ret = false;
		}
		return b_ret;
	}
}
