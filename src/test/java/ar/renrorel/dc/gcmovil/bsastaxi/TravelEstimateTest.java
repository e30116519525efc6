/*
 * Tests the travel estimate and about screens, each opened from the taxi fare screen's menu
 * through AppHost.open. Estimates are fetched from StubServer by a background task; awaitTasks
 * waits for it and runs its result before the dialog or toast is read. Tests that stop the stub
 * restart it in a finally block so later tests find it up.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.awaitTasks;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.open;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TravelEstimateTest {

    /**
     * Types the distance in km, clicks estimate, then waits for the fetch and for its result to
     * run on the main looper.
     */
    private static void estimate(TravelEstimateActivity screen, String km) throws Exception {
        ((EditText) screen.findViewById(R.id.editTextDistance)).setText(km);
        screen.findViewById(R.id.buttonEstimate).performClick();
        awaitTasks();
    }

    private static String result() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The stub's table: 15 + 1.5 per 200 m, 20 % more at night. */
    @Test
    public void anEstimateShowsTheDayAndNightPrices() throws Exception {
        TravelEstimateActivity screen = open(R.id.action_travelestimate, TravelEstimateActivity.class);
        // 10 km is 10000 m, or 50 steps of 200 m: 15 + 50 × 1.5 = 90 by day and 90 × 1.2 = 108 by
        // night.
        estimate(screen, "10");
        assertEquals(screen.getString(R.string.msg_estimate, 90.0, 108.0), result());
        // 399 m hold only one full 200 m step, so the partial step is not charged: 15 + 1.5 =
        // 16.5, and 19.8 at night.
        estimate(screen, "0.399");
        assertEquals(screen.getString(R.string.msg_estimate, 16.5, 19.8), result());
    }

    @Test
    public void anEmptyDistanceOrAFailedFetchToasts() throws Exception {
        TravelEstimateActivity screen = open(R.id.action_travelestimate, TravelEstimateActivity.class);
        // An empty distance must toast before any task starts, so the task count taken here must
        // not change.
        int tasks = AppHost.tasks;
        screen.findViewById(R.id.buttonEstimate).performClick();
        assertEquals(screen.getString(R.string.msg_invalid_distance), ShadowToast.getTextOfLatestToast());
        assertEquals(tasks, AppHost.tasks);
        StubServer.stop();
        try {
            estimate(screen, "10");
            assertEquals(screen.getString(R.string.msg_server_error), ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void offlineTheScreenAsksForTheNetworkAndNoCloses() throws Exception {
        // With no active network, opening the screen shows a dialog whose negative button closes
        // the screen.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TravelEstimateActivity screen = open(R.id.action_travelestimate, TravelEstimateActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.check_network_text_full), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsItsTextAndUpClosesIt() throws Exception {
        AboutActivity screen = open(R.id.action_about, AboutActivity.class);
        assertEquals(screen.getString(R.string.textAboutApp), text(screen, R.id.textViewAboutApp));
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
