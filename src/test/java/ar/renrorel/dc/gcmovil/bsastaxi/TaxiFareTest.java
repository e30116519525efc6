/*
 * Drives the taxi fare screen through Robolectric and checks what a user sees: button states, the
 * priced totals, dialogs and the screens it opens. Most tests start from AppHost.launch, which
 * creates TaxiFareService and binds it to a fresh TaxiFareActivity. They feed GPS fixes with
 * AppHost.fix, and each fix also moves the main looper's clock on by one second, so elapsed time
 * and distance advance together. The trip helper gives several tests the same known trip. The last
 * test drives a Taximeter directly, without a screen, to pin its step and night rules.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.fix;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.launch;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaxiFareTest {
    /**
     * Shadow of the application's location manager, used to switch providers off before a launch
     * and to count the GPS listeners.
     */
    private final ShadowLocationManager gps = shadowOf((LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    private TaxiFareActivity screen;

    /** Day fares 11 + 1.1 per 200 m or 60 s; a trip of 480 m in 30 s. */
    private void trip() throws Exception {
        // Night start and end are both 0, so under Taximeter's rule for start <= end (hour >= 0
        // and hour < 0) no hour counts as night and the day prices hold whenever the test runs.
        AppHost.fares(11, 1.1, 0, 0);
        screen = launch().get();
        screen.findViewById(R.id.buttonStartService).performClick();
        // Four fixes at 0, 160, 320 and 480 m, so the trip ends 40 s after the start click.
        // Distance steps fall at 320 m (160 + 160 passes 200, leaving 120) and at 480 m (120 + 160
        // passes 200 again), while no 60 s unit has passed: 11 + 2 × 1.1 = 13.20.
        for (int s = 0; s <= 30; s += 10) {
            fix(s * 16);
            // The nine seconds here plus the one inside fix keep each fix ten seconds after the
            // last.
            shadowMainLooper().idleFor(Duration.ofSeconds(9));
        }
    }

    /**
     * Clicks the given button of the latest dialog, then idles the looper so the click's handler
     * has run before the next assertion.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowMainLooper().idle();
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startWaitsForTheServiceThenTurnsReady() throws Exception {
        AppHost.startService();
        // Only create has run and the looper has not idled, so the service connection has not been
        // delivered yet and both buttons must be off.
        ActivityController<TaxiFareActivity> start = Robolectric.buildActivity(TaxiFareActivity.class).create();
        screen = start.get();
        assertFalse(screen.findViewById(R.id.buttonStartService).isEnabled());
        assertFalse(screen.findViewById(R.id.buttonStopService).isEnabled());
        start.start().resume();
        // Idling delivers the binding; the screen then turns ready, with start on, stop off and a
        // zero price.
        shadowMainLooper().idle();
        assertTrue(screen.findViewById(R.id.buttonStartService).isEnabled());
        assertFalse(screen.findViewById(R.id.buttonStopService).isEnabled());
        assertEquals("$ 0.00", text(screen, R.id.textPrice));
        // One GPS listener is already expected although no trip has started, so location updates
        // begin before pricing does.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void tripIsPricedFromTheFixesAndTheClock() throws Exception {
        trip();
        assertFalse(screen.findViewById(R.id.buttonStartService).isEnabled());
        // 13.20 is the initial 11 plus the trip's two distance steps; 480 m shows as 0.5 km after
        // the view divides by 1000 and formats one decimal.
        assertEquals("$ 13.20", text(screen, R.id.textPrice));
        assertEquals("0.5 km", text(screen, R.id.textDistance));
        // The clock then stands 160 s after the start and the last step was at the 480 m fix (30
        // s), so 130 s hold two full 60 s units: 13.20 + 2 × 1.10 = 15.40, and the time reads
        // 00:02:40.
        shadowMainLooper().idleFor(Duration.ofMinutes(2));
        assertEquals("$ 15.40", text(screen, R.id.textPrice));
        assertTrue(text(screen, R.id.textTime).startsWith("00:02:"));
    }

    @Test
    public void tripStartedAtNightUsesTheNightFares() throws Exception {
        // Night from 0 to 24 covers every hour under Taximeter's start <= end rule, so night
        // prices apply: with the 20 % night increment saved by fares, 13.20 initial and 1.32 per
        // step.
        AppHost.fares(11, 1.1, 0, 24);
        screen = launch().get();
        screen.findViewById(R.id.buttonStartService).performClick();
        // 61 s pass one 60 s unit and no fix arrives, so a single time step is added: 13.20 + 1.32
        // = 14.52.
        shadowMainLooper().idleFor(Duration.ofSeconds(61));
        assertEquals("$ 14.52", text(screen, R.id.textPrice));
    }

    @Test
    public void startWithNoLocationProviderShowsTheDialog() throws Exception {
        // With both GPS and network providers off, the start click must show a dialog and leave
        // the screen ready instead of starting a trip.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        screen = launch().get();
        screen.findViewById(R.id.buttonStartService).performClick();
        assertEquals(screen.getString(R.string.check_location_provider_text), message());
        assertTrue(screen.findViewById(R.id.buttonStartService).isEnabled());
    }

    @Test
    public void stopEndsTheTripAndOpensTheShareScreen() throws Exception {
        trip();
        // Stop hands the trip's totals to the share screen: 13.2, about 480 m (the fix spacing is
        // approximate, hence the 5 m tolerance), 40 s from start to stop, and a maps link starting
        // at the first fix's coordinates.
        screen.findViewById(R.id.buttonStopService).performClick();
        assertTrue(screen.findViewById(R.id.buttonStartService).isEnabled());
        assertFalse(screen.findViewById(R.id.buttonStopService).isEnabled());
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(SocialNetworksActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(13.2, share.getDoubleExtra("Price_param", 0), 0.001);
        assertEquals(480, share.getDoubleExtra("Distance_param", 0), 5);
        assertEquals(40000, share.getLongExtra("Time_param", 0), 1000);
        assertTrue(share.getStringExtra("Link_param").startsWith("https://maps.google.com/?saddr=-34.6,-58.4&daddr="));
    }

    @Test
    public void backAsksWhilePricingAndLeavesAtOnceOtherwise() throws Exception {
        trip();
        // During a trip, back asks to confirm; the negative answer keeps the screen and the trip,
        // while the positive one finishes the screen and turns start back on, so the trip has
        // stopped.
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.msg_confirm_quit), message());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        assertFalse(screen.findViewById(R.id.buttonStartService).isEnabled());
        screen.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.buttonStartService).isEnabled());

        // A new screen with no trip running leaves on back without asking.
        TaxiFareActivity idle = launch().get();
        idle.onBackPressed();
        assertTrue(idle.isFinishing());
    }

    @Test
    public void gpsOffOnResumeOffersTheLocationSettings() throws Exception {
        // Only GPS is off here; the launch alone must already show a dialog whose positive button
        // opens the location source settings.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        screen = launch().get();
        assertEquals(screen.getString(R.string.check_gps_text), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void mapShowsTheRouteOnlyAfterATrip() throws Exception {
        screen = launch().get();
        // Before any trip there is no route, so the map item only toasts; after a trip it opens a
        // maps link with a start and stops joined by "+to:".
        shadowOf(screen).clickMenuItem(R.id.action_map);
        assertEquals(screen.getString(R.string.msgRouteNotAvailable), ShadowToast.getTextOfLatestToast());
        trip();
        shadowOf(screen).clickMenuItem(R.id.action_map);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().matches("https://maps.google.com/\\?saddr=.*\\+to:.*\\+to:.*&via=1,2,3,4"));
    }

    /** A time step restarts the distance count; 22 to 6 wraps midnight. */
    @Test
    public void taximeterStepAndNightRules() {
        // Traced from the start at 0 s: fixes at 0 and 150 m (0 s, 1 s), then 60 s idle, so the
        // 260 m fix at 62 s first adds a time step, resets the metres count and moves the last
        // step to 60 s. Without that reset, 150 + 110 = 260 m would have added a distance step
        // here.
        Taximeter meter = new Taximeter(RuntimeEnvironment.getApplication());
        meter.setInitialPriceForDay(10);
        meter.setInitialPriceForNight(20);
        meter.setStepPriceForDay(1);
        meter.setStepPriceForNight(2);
        meter.setMetersUnit(200);
        meter.setTimeUnit(60);
        meter.setTimeForNightStart(22);
        meter.setTimeForNightEnd(6);
        Calendar now = Calendar.getInstance();
        // Mirrors isNight for 22 to 6 on whole hours so the expected prices follow the hour the
        // test runs at.
        boolean night = now.get(Calendar.HOUR_OF_DAY) >= 22 || now.get(Calendar.HOUR_OF_DAY) < 6;
        meter.startPricing();
        fix(0);
        fix(150);
        shadowMainLooper().idleFor(Duration.ofSeconds(60));
        fix(260);
        // Only 110 m have passed since the reset, so the price is 10 + 1 by day or 20 + 2 by
        // night.
        assertEquals(night ? 22 : 11, meter.getCurrentPrice(), 0.001);
        // At 63 s this fix brings the metres count to 220, past 200: one distance step, 20 m left
        // over, and the last step moves to 63 s.
        fix(370);
        assertEquals(night ? 24 : 12, meter.getCurrentPrice(), 0.001);
        // Stop comes at 64 s: 64 - 63 is under a unit, so no step is added and 64 s becomes the
        // total time. Later idling changes neither price nor time because the meter is no longer
        // pricing.
        meter.stopPricing();
        shadowMainLooper().idleFor(Duration.ofSeconds(60));
        assertEquals(night ? 24 : 12, meter.getCurrentPrice(), 0.001);
        assertEquals(64000, meter.getTotalTime());
        assertEquals(4, meter.getRoute().size());
    }
}
