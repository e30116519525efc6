package ar.renrorel.dc.gcmovil.bsastaxi;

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
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaxiFareTest {
    private final ShadowLocationManager gps = shadowOf((LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    private TaxiFareActivity screen;

    private void fix(int metersNorth) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-34.6 + metersNorth / 110940.0);
        location.setLongitude(-58.4);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setTime(System.currentTimeMillis());
        gps.simulateLocation(location);
    }

    /** Day fares 11 + 1.1 per 200 m or 60 s; a trip of 480 m in 30 s. */
    private void trip() throws Exception {
        AppHost.fares(11, 1.1, 0, 0);
        screen = launch().get();
        screen.findViewById(R.id.buttonStartService).performClick();
        for (int s = 0; s <= 30; s += 10) {
            fix(s * 16);
            shadowMainLooper().idleFor(Duration.ofSeconds(10));
        }
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowMainLooper().idle();
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startBindsTheServiceAndTurnsReady() throws Exception {
        screen = launch().get();
        assertTrue(screen.findViewById(R.id.buttonStartService).isEnabled());
        assertFalse(screen.findViewById(R.id.buttonStopService).isEnabled());
        assertEquals("$ 0.00", text(screen, R.id.textPrice));
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void tripIsPricedFromTheFixesAndTheClock() throws Exception {
        trip();
        assertFalse(screen.findViewById(R.id.buttonStartService).isEnabled());
        assertEquals("$ 13.20", text(screen, R.id.textPrice));
        assertEquals("0.5 km", text(screen, R.id.textDistance));
        shadowMainLooper().idleFor(Duration.ofMinutes(2));
        assertEquals("$ 15.40", text(screen, R.id.textPrice));
        assertTrue(text(screen, R.id.textTime).startsWith("00:02:"));
    }
}
