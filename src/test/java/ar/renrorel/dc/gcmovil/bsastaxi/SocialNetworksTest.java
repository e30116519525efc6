/*
 * Robolectric tests of the share screen. Stopping a trip on the taxi fare screen opens it, and
 * logging in through the Facebook Session shows the user and the post button. A post sends one
 * request to me/feed, whose message and link follow the user's choices. Before each test,
 * signedOut clears the session and records how many requests were already posted, so post() can
 * check that exactly one more was sent. Offline posting and the model's message and link rules are
 * also covered.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.awaitTasks;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.launch;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Session;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworksTest {
    private SocialNetworksActivity screen;
    private int posts;

    @Before
    public void signedOut() {
        Session.setActiveSession(null);
        // Request.POSTED is shared by all tests, so counting it here lets each test check only its
        // own requests.
        posts = Request.POSTED.size();
    }

    /** A trip of 160 m in a minute, stopped: the share screen that the stop button opens. */
    private Intent share() throws Exception {
        TaxiFareActivity main = launch().get();
        main.findViewById(R.id.buttonStartService).performClick();
        // The first fix only sets the start point; the second adds 160 m to the trip.
        AppHost.fix(0);
        AppHost.fix(160);
        // Each fix already advanced one second, so 59 more takes the trip to 61 seconds, past one
        // 60 second time step.
        shadowMainLooper().idleFor(java.time.Duration.ofSeconds(59));
        main.findViewById(R.id.buttonStopService).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(SocialNetworksActivity.class, intent).setup().get();
        return intent;
    }

    private Bundle post() throws Exception {
        screen.findViewById(R.id.buttonQuery).performClick();
        // A dialog stays up while the post is pending and must be gone once the background task
        // has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.msg_posted), ShadowToast.getTextOfLatestToast());
        assertEquals(posts + 1, Request.POSTED.size());
        Request request = Request.POSTED.get(posts);
        assertEquals("me/feed", request.getGraphPath());
        return request.getParameters();
    }

    @Test
    public void aTripIsPostedAfterLogin() throws Exception {
        AppHost.fares(11, 1.1, 0, 0);
        Intent trip = share();
        assertTrue(text(screen, R.id.textViewInfo).startsWith(screen.getString(R.string.label_journey_data)));
        // 11 initial plus one 1.1 time step gives 12.1, since 160 m stays under the 200 m step
        // distance and the trip passed 60 seconds. The 160 m shows as 0.2 km.
        assertTrue(text(screen, R.id.textViewInfo).contains("$12.1"));
        assertTrue(text(screen, R.id.textViewInfo).contains("0.2 km"));
        assertEquals(View.GONE, screen.findViewById(R.id.buttonQuery).getVisibility());
        // Logging in shows the user's name and reveals the post button, which is hidden until
        // then.
        screen.findViewById(R.id.login_button).performClick();
        assertEquals("Juan Pasajero", text(screen, R.id.textViewUser));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonQuery).getVisibility());

        screen.findViewById(R.id.radioBad).performClick();
        ((EditText) screen.findViewById(R.id.editTextComments)).setText("Muy lento");
        // Ticking the route box makes the post's link the route from the trip intent and leaves
        // out the picture.
        screen.findViewById(R.id.checkBoxRoute).performClick();
        Bundle params = post();
        assertEquals(screen.getString(R.string.def_msg_header) + " " + screen.getString(R.string.def_msg_bad)
                + "\nMuy lento", params.getString("message"));
        assertTrue(trip.getStringExtra("Link_param").startsWith("https://maps.google.com/?saddr="));
        assertEquals(trip.getStringExtra("Link_param"), params.getString("link"));
        assertNull(params.getString("picture"));
    }

    @Test
    public void aSessionWithoutPublishPermissionAsksForItThenPosts() throws Exception {
        share();
        // A session opened with no permissions can be used but cannot publish, so post() must ask
        // for publish_actions before sending.
        Session.getActiveSession().open(Collections.<String>emptyList());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonQuery).getVisibility());
        Bundle params = post();
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        // Without the route box, the default link is posted and a picture parameter is present.
        assertEquals(SocialNetworksModel.DEFAULT_LINK, params.getString("link"));
        assertTrue(params.containsKey("picture"));
    }

    @Test
    public void offlinePostAsksForTheNetworkAndPostsNothing() throws Exception {
        share();
        screen.findViewById(R.id.login_button).performClick();
        // Clearing the active network after login makes the post button ask for the network
        // instead of posting.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.buttonQuery).performClick();
        awaitTasks();
        assertEquals(screen.getString(R.string.check_network_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(posts, Request.POSTED.size());
    }

    @Test
    public void theMessageAndLinkFollowTheChoices() {
        SocialNetworksModel model = new SocialNetworksModel(RuntimeEnvironment.getApplication().getResources());
        model.setRouteLink("https://maps.google.com/?saddr=1,2");
        // A new model defaults to the good rating with no comment, so only the header and that
        // text are joined with a space.
        assertEquals(model.MSG_HEADER + " " + model.MSG_GOOD, model.getMessageToPost());
        model.setMessageType(SocialNetworksModel.MessageType.VeryBad);
        model.setComment("x");
        // A comment goes on its own line after the rating text.
        assertEquals(model.MSG_HEADER + " " + model.MSG_VERY_BAD + "\nx", model.getMessageToPost());
        // The route link is ignored until showRoute is set.
        assertEquals(SocialNetworksModel.DEFAULT_LINK, model.getLinkToPost());
        model.setShowRoute(true);
        assertEquals("https://maps.google.com/?saddr=1,2", model.getLinkToPost());
    }
}
