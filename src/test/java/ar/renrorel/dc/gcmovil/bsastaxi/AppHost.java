package ar.renrorel.dc.gcmovil.bsastaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.StubServer;

/**
 * The app's host: starts it as Android does (BsAsTaxiControl, which starts TaxiFareService; the
 * service bound to the launcher TaxiFareActivity). `mvn test -Dtest=AppHost` prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    /** How many background tasks the app has started. */
    public static int tasks;
    /** When set, the tasks that the next launch starts never run, like a server that never answers. */
    public static boolean hold;

    static {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Creates the service that BsAsTaxiControl started and hands its binder to bindService. */
    public static void startService() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks++;
            if (!hold)
                BACKGROUND.execute(task);
        });
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            TaxiFareService service = Robolectric.buildService(TaxiFareService.class, started).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, TaxiFareService.class), service.onBind(started));
        }
    }

    public static ActivityController<TaxiFareActivity> launch() throws Exception {
        startService();
        ActivityController<TaxiFareActivity> screen = Robolectric.buildActivity(TaxiFareActivity.class).setup();
        shadowMainLooper().idle();
        hold = false;
        return screen;
    }

    /** Opens a screen from the taxi fare screen's menu, as a user does. */
    public static <T extends Activity> T open(int menuItem, Class<T> screen) throws Exception {
        TaxiFareActivity main = launch().get();
        shadowOf(main).clickMenuItem(menuItem);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A GPS fix this many metres north of the start, one second before the next. */
    public static void fix(int metersNorth) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-34.6 + metersNorth / 110940.0);
        location.setLongitude(-58.4);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
    }

    /** Saves a fare table of today, as a former run would have; night from nightStart to nightEnd. */
    public static void fares(double initial, double step, double nightStart, double nightEnd) {
        RuntimeEnvironment.getApplication().getSharedPreferences("TaxiFareActivity", 0).edit()
                .putFloat("price_initial", (float) initial).putFloat("price_step", (float) step)
                .putFloat("step_distance", 200).putFloat("step_time", 60).putFloat("night_increment", 20)
                .putFloat("night_start", (float) nightStart).putFloat("night_end", (float) nightEnd)
                .putLong("last_update", System.currentTimeMillis()).commit();
    }

    /** Waits for the background tasks handed out so far, then runs their results. */
    public static void awaitTasks() throws Exception {
        BACKGROUND.submit(() -> { }).get();
        shadowMainLooper().idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        TaxiFareActivity screen = launch().get();
        System.out.println("Start enabled: " + screen.findViewById(R.id.buttonStartService).isEnabled()
                + ", stop enabled: " + screen.findViewById(R.id.buttonStopService).isEnabled()
                + ", price: " + text(screen, R.id.textPrice) + ", distance: " + text(screen, R.id.textDistance)
                + ", time: " + text(screen, R.id.textTime));
    }
}
