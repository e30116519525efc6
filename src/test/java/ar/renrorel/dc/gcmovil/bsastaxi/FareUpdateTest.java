/*
 * Robolectric tests of how the taxi fare screen keeps its fare table. The table is fetched on a
 * first start and reused for a day. It is kept when the server is down or the table is incomplete,
 * and a fetch that gets no answer is dropped after 15 seconds. Screens are launched through
 * AppHost, which counts background tasks and can hold them unrun. startTrip reads the initial
 * price that the Start button sets. oldFares saves a table two days old, so a launch must try to
 * refresh it.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.awaitTasks;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.launch;
import static ar.renrorel.dc.gcmovil.bsastaxi.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FareUpdateTest {
    /**
     * One day in milliseconds, the age at which a saved table needs a new fetch.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** The initial price that a trip started now shows. */
    private static String startTrip(TaxiFareActivity screen) {
        screen.findViewById(R.id.buttonStartService).performClick();
        shadowMainLooper().idle();
        return text(screen, R.id.textPrice);
    }

    /** The stub's table: 15 by day, 20 % more from 22 to 6. */
    private static String stubInitialPrice() {
        // Only the whole hour is compared, so 22:00 through 5:59 counts as night. There 18.00 is
        // 15 plus the 20 % increment.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 22 || hour < 6 ? "$ 18.00" : "$ 15.00";
    }

    private static void oldFares() {
        // Night start and end are both 0, so the night band is empty and the old table shows 11 at
        // any hour.
        AppHost.fares(11, 1.1, 0, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("TaxiFareActivity", 0).edit()
                .putLong("last_update", System.currentTimeMillis() - 2 * DAY).commit();
    }

    @Test
    public void firstStartFetchesTheTableAndTheNextStartsOfTheDayKeepIt() throws Exception {
        ActivityController<TaxiFareActivity> first = launch();
        awaitTasks();
        assertEquals(stubInitialPrice(), startTrip(first.get()));
        first.get().findViewById(R.id.buttonStopService).performClick();
        first.pause().stop().destroy();

        // Counting tasks before the second launch shows that a table saved the same day starts no
        // new fetch.
        int tasks = AppHost.tasks;
        TaxiFareActivity second = launch().get();
        assertEquals(tasks, AppHost.tasks);
        assertEquals(stubInitialPrice(), startTrip(second));
    }

    @Test
    public void withTheServerDownTheOldFaresStayAndNoSearchIsLeft() throws Exception {
        oldFares();
        StubServer.stop();
        try {
            ActivityController<TaxiFareActivity> screen = launch();
            awaitTasks();
            int tasks = AppHost.tasks;
            // A restart starts exactly one more fetch, so the failed fetch left nothing pending
            // that would block a retry.
            screen.stop().restart();
            assertEquals(tasks + 1, AppHost.tasks);
            awaitTasks();
            assertEquals("$ 11.00", startTrip(screen.get()));
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aSearchThatGetsNoAnswerIsCancelledAfter15Seconds() throws Exception {
        oldFares();
        AppHost.hold = true;
        ActivityController<TaxiFareActivity> screen = launch();
        int tasks = AppHost.tasks;
        // At 14 seconds the held fetch still counts as running, so a restart starts none. One
        // second later it is dropped, and the next restart starts a new fetch.
        shadowMainLooper().idleFor(Duration.ofSeconds(14));
        screen.stop().restart();
        assertEquals(tasks, AppHost.tasks);
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        screen.stop().restart();
        assertEquals(tasks + 1, AppHost.tasks);
        // launch already cleared hold, so this new fetch runs and the server's table replaces the
        // old one.
        awaitTasks();
        assertEquals(stubInitialPrice(), startTrip(screen.get()));
    }

    @Test
    public void aScreenClosedWhilePricingAndSearchingLeavesNothingQueuedAndTheTripGoesOn() throws Exception {
        oldFares();
        AppHost.hold = true;
        ActivityController<TaxiFareActivity> first = launch();
        startTrip(first.get());
        first.pause().stop().destroy();
        shadowMainLooper().idle();
        // A zero next time means the destroyed screen left no delayed task on the main looper.
        assertEquals(Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
        TaxiFareActivity second = Robolectric.buildActivity(TaxiFareActivity.class).setup().get();
        // The trip lives in the service's taximeter, so a new screen finds it still priced and
        // shows just over a minute after 61 seconds.
        shadowMainLooper().idleFor(Duration.ofSeconds(61));
        assertTrue(second.findViewById(R.id.buttonStopService).isEnabled());
        assertTrue(text(second, R.id.textTime).startsWith("00:01:0"));
    }

    @Test
    public void aTableMissingAnElementChangesNoFare() throws Exception {
        StubServer.start();
        Path broken = Files.createTempFile("fares", ".xml");
        // Drops the night end element and leaves the rest of the table intact.
        Files.writeString(broken, Files.readString(Paths.get(StubServer.fareTable))
                .replaceAll("<night_hour_end>.*</night_hour_end>", ""));
        String table = StubServer.fareTable;
        StubServer.fareTable = broken.toString();
        TaxiFareModel model = new TaxiFareModel();
        try {
            assertFalse(model.setModel());
        } finally {
            StubServer.fareTable = table;
        }
        // A failed parse must make no partial update, so lastUpdate stays 0 and every fare keeps
        // the value it had before the call.
        assertEquals(0, model.getLastUpdate());
        assertEquals(11, model.getInitialPrice(), 0);
        assertEquals(1.1, model.getStepPrice(), 0);
        assertEquals(60, model.getStepTime(), 0);
        assertEquals(200, model.getStepDistance(), 0);
        assertEquals(20, model.getNightIncrement(), 0);
        assertEquals(22, model.getNightStart(), 0);
        assertEquals(6, model.getNightEnd(), 0);
        // The same model then accepts the full table: 15 replaces 11, and night end is 6 again.
        assertTrue(model.setModel());
        assertEquals(15, model.getInitialPrice(), 0);
        assertEquals(6, model.getNightEnd(), 0);
    }

    @Test
    public void theTableIsFetchedAgainOnlyAfterAFullDay() {
        TaxiFareModel model = new TaxiFareModel();
        // One minute either side of a full day: 23 h 59 min after the update needs no fetch, while
        // 24 h 01 min does.
        model.resetLastUpdate(System.currentTimeMillis() - DAY + 60000);
        assertFalse(model.requiresUpdate());
        model.resetLastUpdate(System.currentTimeMillis() - DAY - 60000);
        assertTrue(model.requiresUpdate());
    }
}
