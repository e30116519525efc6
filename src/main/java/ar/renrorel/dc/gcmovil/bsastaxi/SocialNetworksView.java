/*
 * Looks up the posting screen's widgets once and gives the controller simple reads and writes on
 * them: the chosen rating and route option, the comment text, the journey summary from the model,
 * the user's picture and name, and whether the posting controls show at all. It is built with the
 * activity as its context and installs the layout itself, so it must be created before views in
 * that layout are looked up.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import ar.renrorel.dc.gcmovil.bsastaxi.SocialNetworksModel.MessageType;

import com.facebook.widget.ProfilePictureView;

public class SocialNetworksView extends View {

	private final SocialNetworksActivity activity;
	private final SocialNetworksModel model; 

	private final Button buttonPost;
	private final CheckBox checkBoxRoute;	
	private final RadioButton radioGood;
	private final RadioButton radioBad;
	private final RadioButton radioVeryBad;
	private final EditText editComment;
	private final ProfilePictureView profilePic;
	private final TextView textUserName;
	

	public SocialNetworksView(SocialNetworksActivity activity, SocialNetworksModel model) {
		super( activity, null );
		this.activity = activity;
		this.model = model;
		
		// Setting the layout first is what lets the findViewById calls below find these widgets;
		// they would come back null otherwise.
		activity.setContentView(R.layout.activity_social_networks);
		
		buttonPost = (Button)activity.findViewById(R.id.buttonQuery);
		checkBoxRoute = (CheckBox)activity.findViewById(R.id.checkBoxRoute);
		radioGood = (RadioButton)activity.findViewById(R.id.radioGood);
		radioBad = (RadioButton)activity.findViewById(R.id.radioBad);
		radioVeryBad = (RadioButton)activity.findViewById(R.id.radioVeryBad);
		editComment = (EditText)activity.findViewById(R.id.editTextComments);
	
		//configure profile picture and textview to change state
        profilePic = (ProfilePictureView) activity.findViewById(R.id.profilePicture);
        textUserName = (TextView) activity.findViewById(R.id.textViewUser);
		// Stays hidden until setUserNameInfo receives a name.
		textUserName.setVisibility(View.GONE); //autoadjust to eliminate blank space
		//hide keyborad
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		//adjust color scheme
		editComment.setTextColor(Color.WHITE);
		editComment.setHintTextColor(Color.GRAY);
		radioGood.setTextColor(Color.WHITE);
		radioBad.setTextColor(Color.WHITE);
		radioVeryBad.setTextColor(Color.WHITE);
		checkBoxRoute.setTextColor(Color.WHITE);
	}
	
	/**
	 * Shows or removes the posting controls as one group; when shown, the route box is enabled and
	 * white only if the model has a route link, otherwise disabled and gray.
	 */
	public void setPostEnable(boolean enabled) {
	
		int vis = enabled ? View.VISIBLE : View.GONE;
		buttonPost.setVisibility(vis);
		editComment.setVisibility(vis);
		checkBoxRoute.setVisibility(vis);

		radioBad.setVisibility(vis);
		radioGood.setVisibility(vis);
		radioVeryBad.setVisibility(vis);

		if ( enabled ) {
			checkBoxRoute.setEnabled( model.routeAvailable() );
			checkBoxRoute.setTextColor(model.routeAvailable() ? Color.WHITE : Color.GRAY );
		}
	}
	
	/**
	 * Checks Good, then Bad; anything else, including no button checked, counts as VeryBad.
	 */
	public    MessageType messageSelected(){
		return radioGood.isChecked() ? MessageType.Good : 
					(radioBad.isChecked() ? MessageType.Bad : MessageType.VeryBad);
	}
	
	public    boolean routeIncluded(){
		return checkBoxRoute.isChecked();
	}
	
	public void setInformation() {
		// Reads the model on each call, so it shows whatever setInfoString built last.
		TextView tview = (TextView) activity.findViewById(R.id.textViewInfo);
		tview.setText(model.getInfoString());
	}
	
	public String userComment() {
		return editComment.getText().toString();
	}
    
    /**
     * Update current view status to change the user name and user id. 
     */

    public void setUserNameInfo(String id, String fullname) {
		// The id is passed on even when null; a null name hides the text view so it leaves no
		// blank space.
		profilePic.setProfileId(id);
		if (fullname== null) {
			textUserName.setVisibility(View.GONE); //autoadjust to eliminate blank space
		} else {
			textUserName.setText(fullname);
			textUserName.setVisibility(View.VISIBLE);
		}
	}

}
