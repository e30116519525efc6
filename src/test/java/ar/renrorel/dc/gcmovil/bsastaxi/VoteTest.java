/*
 * Tests the vote and vote stats screens, opened from the taxi fare screen's menu, against
 * StubServer, and the models behind them. Sends and queries run as background tasks; awaitTasks
 * waits for them and runs their results. AppHost.tasks counts those tasks, so a test can show that
 * nothing was sent. Tests that stop the stub restart it in finally so later tests can reach it.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.awaitTasks;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    /**
     * Fills in a vote and sends it; the screen must finish at the click, before the server
     * answers, and the toast passed in then reports the outcome.
     */
    private static void vote(String plate, int clock, int car, int driver, int toast) throws Exception {
        VoteActivity screen = open(R.id.action_vote, VoteActivity.class);
        ((EditText) screen.findViewById(R.id.editTextPatent)).setText(plate);
        ((RatingBar) screen.findViewById(R.id.ratingClock)).setRating(clock);
        ((RatingBar) screen.findViewById(R.id.ratingCar)).setRating(car);
        ((RatingBar) screen.findViewById(R.id.ratingDrive)).setRating(driver);
        screen.findViewById(R.id.buttonQuery).performClick();
        assertTrue(screen.isFinishing());
        awaitTasks();
        assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Queries a plate's stats; the progress bar shows while the fetch is pending and hides once
     * its result has run.
     */
    private static VoteStatsActivity stats(String plate) throws Exception {
        VoteStatsActivity screen = open(R.id.action_stats, VoteStatsActivity.class);
        ((EditText) screen.findViewById(R.id.editTextPatent)).setText(plate);
        screen.findViewById(R.id.buttonQuery).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressStats).getVisibility());
        awaitTasks();
        assertEquals(View.GONE, screen.findViewById(R.id.progressStats).getVisibility());
        return screen;
    }

    /**
     * Reads the stars a rating bar shows, truncated to a whole number.
     */
    private static int stars(Activity screen, int id) {
        return (int) ((RatingBar) screen.findViewById(id)).getRating();
    }

    @Test
    public void aVoteIsSentAndTheScreenCloses() throws Exception {
        vote("abc123", 3, 4, 5, R.string.textVoteOk);
        // Reads the vote back with a fresh model; the plate typed in lower case is found under
        // ABC123, so it was normalized before sending.
        VoteStatsModel server = new VoteStatsModel();
        assertTrue(server.getStats("ABC123"));
        assertEquals(1, server.votes());
        assertEquals(3, server.rateClock());
        assertEquals(5, server.rateDriver());
    }

    @Test
    public void statsShowTheMeansOfTheVotes() throws Exception {
        // Both votes count for one plate despite the case. The means are (3+5)/2 = 4 for the
        // clock, (4+4)/2 = 4 for the car and (5+1)/2 = 3 for the driver, and the toast ends with
        // the vote count 2.
        vote("xyz789", 3, 4, 5, R.string.textVoteOk);
        vote("XYZ789", 5, 4, 1, R.string.textVoteOk);
        VoteStatsActivity screen = stats("xyz789");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ratingClock).getVisibility());
        assertEquals(4, stars(screen, R.id.ratingClock));
        assertEquals(4, stars(screen, R.id.ratingCar));
        assertEquals(3, stars(screen, R.id.ratingDrive));
        assertEquals(screen.getString(R.string.textStatsOk) + " 2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoteThatDoesNotReachTheServerSaysSo() throws Exception {
        // With the stub down the screen still finishes at the click; only the toast tells that the
        // send failed.
        StubServer.stop();
        try {
            vote("abc123", 3, 4, 5, R.string.msg_server_error);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void anInvalidPlateIsNotSent() throws Exception {
        VoteActivity screen = open(R.id.action_vote, VoteActivity.class);
        ((EditText) screen.findViewById(R.id.editTextPatent)).setText("AB12");
        int tasks = AppHost.tasks;
        screen.findViewById(R.id.buttonQuery).performClick();
        assertEquals(screen.getString(R.string.msg_invalid_plate_numbre), ShadowToast.getTextOfLatestToast());
        assertEquals(tasks, AppHost.tasks);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void statsOfAnUnknownPlateOrWithoutTheServerShowAnError() throws Exception {
        // A plate with no votes reads as an error and keeps the ratings hidden; with the stub down
        // the toast names a connection error instead.
        VoteStatsActivity screen = stats("QQQ111");
        assertEquals(screen.getString(R.string.textStatsError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.ratingClock).getVisibility());
        StubServer.stop();
        try {
            stats("QQQ111");
            assertEquals(screen.getString(R.string.textStatsErrorConnection), ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void offlineBothScreensAskForTheNetworkAndSendNothing() throws Exception {
        // Both screens are opened before the network goes away, so the check happens at the click:
        // no task starts, and a dialog appears whose positive button opens the wireless settings.
        Activity[] screens = {open(R.id.action_vote, VoteActivity.class), open(R.id.action_stats, VoteStatsActivity.class)};
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Activity screen : screens) {
            ((EditText) screen.findViewById(R.id.editTextPatent)).setText("ABC123");
            int tasks = AppHost.tasks;
            screen.findViewById(R.id.buttonQuery).performClick();
            assertEquals(tasks, AppHost.tasks);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(screen.getString(R.string.check_network_text), shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowMainLooper().idle();
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void upClosesBothScreens() throws Exception {
        Activity[] screens = {open(R.id.action_vote, VoteActivity.class), open(R.id.action_stats, VoteStatsActivity.class)};
        for (Activity screen : screens) {
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void platesAreNormalizedAndValidated() {
        VoteModel model = new VoteModel();
        // isValid takes upper-case plates only, so normalize must run first: three letters with
        // three or four digits pass, while two letters or two digits do not.
        assertEquals("ABC123", model.normalize("abc123"));
        assertTrue(model.isValid("ABC1234"));
        assertFalse(model.isValid("abc123"));
        assertFalse(model.isValid("AB1234"));
        assertFalse(model.isValid("ABC12"));
    }

    @Test
    public void statsOfInvalidDataZeroVotersOrAMalformedAnswerAreNotRead() throws Exception {
        VoteStatsModel model = new VoteStatsModel();
        // Voting through the model skips the screen's plate check, so the stub holds a vote for
        // A1. The answer is still read (getStats is true), but votes stay -1 and the clock rate 0,
        // so the invalid data is not taken.
        new VoteModel().vote("A1", 5, 5, 5, "test");
        assertTrue(model.getStats("A1"));
        assertEquals(-1, model.votes());
        assertEquals(0, model.rateClock());
        // NOV0TE5 has no voters; the answer is read, yet votes stay at -1.
        assertTrue(model.getStats("NOV0TE5"));
        assertEquals(-1, model.votes());
        StubServer.stop();
        // Binds loopback port 80 in the stub's place with a server whose 200 answer is the six
        // bytes "<html>", not JSON, so getStats must report false.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        other.start();
        try {
            assertFalse(model.getStats("ABC123"));
        } finally {
            other.stop(0);
            StubServer.start();
        }
    }
}
