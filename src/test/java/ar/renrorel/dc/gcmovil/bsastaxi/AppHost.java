package ar.renrorel.dc.gcmovil.bsastaxi;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/**
 * The app's host: starts it as Android does (BsAsTaxiControl, which starts TaxiFareService; the
 * service bound to the launcher TaxiFareActivity). `mvn test -Dtest=AppHost` prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static ActivityController<TaxiFareActivity> launch() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            TaxiFareService service = Robolectric.buildService(TaxiFareService.class, started).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, TaxiFareService.class), service.onBind(started));
        }
        ActivityController<TaxiFareActivity> screen = Robolectric.buildActivity(TaxiFareActivity.class).setup();
        shadowMainLooper().idle();
        return screen;
    }

    /** Saves a fare table of today, as a former run would have; night from nightStart to nightEnd. */
    public static void fares(double initial, double step, double nightStart, double nightEnd) {
        RuntimeEnvironment.getApplication().getSharedPreferences("TaxiFareActivity", 0).edit()
                .putFloat("price_initial", (float) initial).putFloat("price_step", (float) step)
                .putFloat("step_distance", 200).putFloat("step_time", 60).putFloat("night_increment", 20)
                .putFloat("night_start", (float) nightStart).putFloat("night_end", (float) nightEnd)
                .putLong("last_update", System.currentTimeMillis()).commit();
    }

    /** Runs the main looper until the condition holds, while background tasks work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
    }

    public static String text(android.app.Activity activity, int id) {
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
