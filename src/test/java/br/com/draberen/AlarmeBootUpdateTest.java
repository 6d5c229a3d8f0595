/*
 * Robolectric tests of event alarms: firing one event's alarm, the receiver's repeating, one-time
 * and cancel alarms, the boot path that restores stored events' alarms, and the update path that
 * synchronizes stored events with the web API. They share EventosTest helpers to build, store and
 * time events, AppHarness.settle to run queued work before checking, and ShadowAlarmManager to
 * inspect scheduled alarms.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import br.com.draberen.bean.Evento;
import br.com.draberen.db.GeneralHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class AlarmeBootUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance from EventosTest, so each test reads the same application's
     * alarm shadow.
     */
    private final ShadowAlarmManager alarms = EventosTest.alarms(app);

    private static String text(AlarmeEventoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theEventAlarmOpensTheAlarmScreenThatRingsUntilItsButtonClosesIt() throws Exception {
        // Registers the default ringtone with a 30000 ms length, so the shadow player can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        new AlarmManagerBroadcastReceiver().setEventoAlarm(app, EventosTest.evento("51", "Final", "2030-05-01", "16:00:00"));
        // Fires the scheduled alarm as if its time had come; settle then runs the receiver.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppHarness.settle();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmeEventoActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the intent the alarm
        // started.
        ActivityController<AlarmeEventoActivity> controller = Robolectric.buildActivity(AlarmeEventoActivity.class, intent).setup();
        AlarmeEventoActivity screen = controller.get();
        assertEquals("Final", text(screen, R.id.calendarioActivityTituloTextView));
        // The stored year-month-day is shown as day/month/year, and the time below loses its
        // seconds.
        assertEquals("01/05/2030", text(screen, R.id.calendarioActivityDataTextView));
        assertEquals("16:00 (hr.Brasília)", text(screen, R.id.calendarioActivityHoraTextView));
        assertEquals("Saída da sede\nR$ 50,00", ((TextView) screen.findViewById(R.id.itemSobreEventoTextView)).getText().toString());
        assertTrue(screen.player.isPlaying());

        // Tapping the button must finish the screen, and pausing and stopping it must stop the
        // ringtone.
        screen.findViewById(R.id.calendarioActivityAddEvento).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop();
        assertFalse(screen.player.isPlaying());
    }

    @Test
    public void theReceiversOtherAlarmsRepeatRunOnceAndCancel() {
        AlarmManagerBroadcastReceiver receiver = new AlarmManagerBroadcastReceiver();
        receiver.SetAlarm(app);
        // SetAlarm schedules a repeating alarm every 5000 ms.
        assertEquals(5000, alarms.peekNextScheduledAlarm().interval);
        receiver.setOnetimeTimer(app);
        // The one-time timer leaves a single alarm, with no interval, due more than 9 s ahead.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(0, alarms.peekNextScheduledAlarm().interval);
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 9000);
        receiver.CancelAlarm(app);
        // Cancelling leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void afterBootTheStoredEventsGetTheirAlarmsAndTheUpdaterIsScheduled() throws Exception {
        EventosTest.store(app, EventosTest.evento("61", "Caravana", "2030-03-10", "14:00:00"));
        EventosTest.store(app, EventosTest.evento("62", "Churrasco", "2030-04-02", "12:30:00"));
        // The boot broadcast must start StartEventsOnBootIntentService; the test then runs
        // onHandleIntent itself.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHarness.settle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StartEventsOnBootIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(StartEventsOnBootIntentService.class, started).create().get().onHandleIntent(started);

        // Three alarms: one for each stored event and the half-day updater, which is at index 0
        // with the first event at index 1.
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertEquals(EventosTest.at("2030-03-10", "14:00"), alarms.getScheduledAlarms().get(1).triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarms.getScheduledAlarms().get(0).interval);
    }

    @Test
    public void theUpdateFetchesTheEventsAndSynchronizesTheStoredOnes() throws Exception {
        EventosTest.store(app, EventosTest.evento("71", "Caravana", "2030-03-10", "14:00:00"));
        EventosTest.store(app, EventosTest.evento("72", "Cancelado", "2030-04-02", "12:30:00"));
        // The stub answers with event 71 under a new title and leaves out event 72.
        WebApiStub stub = AppHarness.serve("request/eventos.php",
                "[" + EventosTest.json(EventosTest.evento("71", "Caravana da final", "2030-03-10", "14:00:00")) + "]");
        try {
            app.sendBroadcast(new Intent(app, UpdateEventsReceiver.class));
            AppHarness.settle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(UpdateEventosIntentService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(UpdateEventosIntentService.class, started).create().get().onHandleIntent(started);
        } finally {
            // In finally, so the stub stops even when the service or an assertion fails.
            stub.stop();
        }
        // After the update only event 71 remains, with the served title; 72 is gone because the
        // response lacked it.
        assertEquals(Arrays.asList("Caravana da final"), titles(GeneralHelper.get().getEventosFromDB(app)));
    }

    /**
     * Reduces events to their titles so the list compare reports readable values.
     */
    private static List<String> titles(List<Evento> eventos) {
        List<String> titles = new ArrayList<String>();
        for (Evento e : eventos) titles.add(e.getEven_titu());
        return titles;
    }
}
