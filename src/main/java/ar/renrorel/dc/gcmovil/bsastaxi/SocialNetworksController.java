package ar.renrorel.dc.gcmovil.bsastaxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
*
* @file
*
* @brief Controller for the social networks activity.
*
*/
public class SocialNetworksController implements View.OnClickListener {
	public static final String Distance_param = "Distance_param";
	public static final String Price_param = "Price_param";
	public static final String Time_param = "Time_param";
	public static final String Link_param = "Link_param";
	private Resources res;
	private ProgressDialog progress;
	private final SocialNetworksModel model;
	private final SocialNetworksView view;
	private final SocialNetworksActivity activity;
	
	/*
	 * Facebook api vars
	 */
	private SessionStatusCallback statusCallback;
	private UiLifecycleHelper uiHelper;
    /**
     * Bundle key under which the pending flag survives activity recreation. It is read back in
     * onCreate.
     */
    public static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * Set when a post was attempted without publish_actions. The post is retried from updateView
     * once the session reports the updated token.
     */
    private boolean pendingPublishReauthorization = false;	
    public static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	
	/**
     * Constructor, inits fields
     *
     * @param model, view and activity use to get access to the GUI
     */
	public SocialNetworksController(SocialNetworksModel model, SocialNetworksView view,
					 SocialNetworksActivity activity) {
		this.model = model;
		this.view = view;
		this.activity = activity;
		
		res = activity.getResources();
		
        // Touching outside does not close the dialog. Only the request callback dismisses it.
        progress = new ProgressDialog(activity, R.style.Theme_CustomDialog);
		progress.setCanceledOnTouchOutside(false);
        statusCallback = new SessionStatusCallback();
        uiHelper = new UiLifecycleHelper(activity, statusCallback);
        
        // Created once and reused every time a post is attempted without a network connection.
        dialogCheckNetwork = CommonUtilities.getInstance().makeDialogToEnableNetwork(activity);
	}

    /**
     * Update current view status. i.e., posting is possible or not.  
     */
    private void updateView() {
        Session session = Session.getActiveSession();

        if (session != null && session.isOpened()) {
            view.setPostEnable(true);
            // Only OPENED_TOKEN_UPDATED means the requested permission was granted. The flag is
            // cleared before posting so a repeated state callback does not post twice.
            if (pendingPublishReauthorization && 
            	session.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) {
            	pendingPublishReauthorization = false;
                postToFacebook();
            }
        } else {
        	view.setPostEnable(false);
        }
    }
          
	/**
     * Update current view status to change the user name and user id. 
     */
    private void onUserInfoChanged(GraphUser user) {
    	if (Session.getActiveSession() != null && user != null) {
    		view.setUserNameInfo(user.getId(), user.getFirstName() + " " + user.getLastName());
    	} else {
    		view.setUserNameInfo(null, null);
    	}
    }
	
	// Listener de los cambios de estado de la sesion
	private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Every session state change rechecks whether posting is allowed and may resume a
            // pending post.
            updateView();
        }
    }
	
    /*
     * Load input parameters for the activity
     */
	private void loadActivityParameters() {
		
		// Access to the parameters to post
		Intent caller = activity.getIntent();
		
		// getExtras() is null when the caller passed no extras. Missing keys give 0, 0L or null. A
		// null link turns off routeAvailable.
		double dist = caller.getExtras().getDouble(Distance_param);
		double price = caller.getExtras().getDouble(Price_param);
		long time = caller.getExtras().getLong(Time_param);
		String link = caller.getExtras().getString(Link_param);
		
		model.setRouteLink(link);
		model.setInfoString(time, price, dist);
		//force view update
		view.setInformation();
	}

	/**
     * button click handler, plain and simple controller
     */
	@Override
	public void onClick(View view) {
		int viewid = view.getId();
		// Only the post button is handled. Any other view id is ignored.
		if ( viewid == R.id.buttonQuery) {
			
			if (!isConnectionEnabled()) {
				showNoConnectionWarning();
			} else {
		
				// Renew the comment, show route status and type of message.
				model.setComment(this.view.userComment() );
				model.setShowRoute(this.view.routeIncluded() );
				model.setMessageType( this.view.messageSelected() );
		
				// Post to facebook
				postToFacebook();
			}
		}
	}
	
	/**
     * Sets a cancelled result for the activity
     */
	public void finish() {
    	// Only sets the result the caller will see. It does not close the activity.
    	Intent data = new Intent();
    	activity.setResult(Activity.RESULT_CANCELED, data);
	}	
	
    /**
     * True when every item of subset is in superset. An empty subset always gives true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
	
	/**
     * Post request to facebook
     */	
    private void postToFacebook() {
        Session session = Session.getActiveSession();

        if (session != null) {

            // Check for publish permissions    
            List<String> permissions = session.getPermissions();
            // Without publish permission, ask for it and stop. The post continues from updateView
            // after the token update.
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(activity, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
                return;
            }

            Bundle postParams = new Bundle();
            
            //set parameters of the bundle
            prepareBundle(postParams);
            
            Request.Callback callback= new Request.Callback() {
                public void onCompleted(Response response) {
                	// The callback runs on success and on error, so the progress dialog is always
                	// dismissed here.
                	progress.dismiss();
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        Toast.makeText(activity,
                                (error.getErrorMessage()),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, 
                                res.getString(R.string.msg_posted),
                                Toast.LENGTH_LONG).show();
                    }
                }
            };

            // Posts to the feed of the user who owns the session.
            Request request = new Request(session, "me/feed", postParams, 
                    HttpMethod.POST, callback);

            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
            // Shown after the request starts. The callback above hides it.
            progress.setTitle(res.getString(R.string.msg_posting));
            progress.show();
        }
    }
	
	/**
     * Set up parameters for post. A default picture is used when the route is not shown.
     */	
    private void prepareBundle(Bundle postParams) {
        postParams.putString("message", model.getMessageToPost());
        postParams.putString("name", model.getNameForPost());
        postParams.putString("link", model.getLinkToPost() );
        // When the route is shown, the route link is posted and no picture is set.
        if (!model.getShowRoute()) {
        	postParams.putString("picture", "http://app-site.example/files/large_ic_splash.png");
        }
    }
    
    //dialog to show network disabled
	private ContinueDialog dialogCheckNetwork; 

	/**
     * Checks if there is a running connection
     * to Network. 
     */
	private boolean isConnectionEnabled() {
		return CommonUtilities.getInstance().isNetworkConnectionEnabled(activity);
	}
	
	/**
     * Shows network connection warning
     */
    private void showNoConnectionWarning() {
		dialogCheckNetwork.show();
	}
	
	
    //facebook api stuff
    
    /**
     * actions on Facebook activity results
     */	    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }
      
    /**
     * Save visible status
     */
    public void onSaveInstanceState(Bundle outState) {
        // Keeps a permission request in progress across recreation, so the post still resumes
        // afterwards.
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
        uiHelper.onSaveInstanceState(outState);
    }
	
    /**
     * on resume and on pause event handlers 
     */   
    public void onResume() {
        uiHelper.onResume();
        updateView();
    }

    public void onPause() {
        uiHelper.onPause();
    }    
    
    /**
     * on destroy and on create calls to facebook api 
     */
    public void onDestroy() {
        uiHelper.onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The bundle is null on first creation, and the flag then stays false.
        if (savedInstanceState != null) {
            pendingPublishReauthorization = 
                savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }  
        uiHelper.onCreate(savedInstanceState);
        
        // Tratamiento de la informacion de la sesion
        LoginButton authButton = (LoginButton) activity.findViewById(R.id.login_button);
        // The login button asks for publish permission at login, which avoids a later
        // reauthorization.
        authButton.setPublishPermissions(PERMISSIONS);
        authButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {
                // update view
            	onUserInfoChanged(user);
            }
        });
       
        //activity results
        loadActivityParameters();        
    }

}
