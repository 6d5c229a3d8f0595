/*
 * Tests the events feature. It covers the calendar section that lists events served by the stubbed
 * API, the event screen whose star saves or removes an event with its alarm, and the saved-events
 * section. It also covers GeneralHelper.synchronizeEventos, which updates stored rows, moves
 * alarms and drops past or vanished events. Static helpers build Evento values with fixed fields,
 * render them as API JSON, store them through DatabaseConnector and read alarms from the shadow
 * AlarmManager.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import br.com.draberen.bean.Evento;
import br.com.draberen.db.DatabaseConnector;
import br.com.draberen.db.GeneralHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class EventosTest {

    /**
     * Set only by tests that serve an API, which is why stop() checks it for null.
     */
    private WebApiStub stub;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        if (stub != null) stub.stop();
    }

    /**
     * Only codi, title, date and time vary; every other field is fixed, and the last one is empty.
     * Tests pass the date as yyyy-MM-dd and the time as HH:mm:ss.
     */
    static Evento evento(String codi, String titu, String data, String hora) {
        return new Evento(codi, "1", titu, "Saída da sede", "Sede", "Rua A, 1", "Brasília", data, hora,
                "R$ 50,00", "Diretoria", "dir@club.example", "(61) 3333-4444", "");
    }

    /**
     * One JSON object keyed by the even_* names. Values go in through %s unescaped, so a field
     * text must hold no quote or backslash.
     */
    static String json(Evento e) {
        return String.format("{\"even_codi\":\"%s\",\"even_usua\":\"%s\",\"even_titu\":\"%s\",\"even_desc\":\"%s\",\"even_loca\":\"%s\",\"even_ende\":\"%s\",\"even_cidd\":\"%s\",\"even_data\":\"%s\",\"even_hora\":\"%s\",\"even_valo\":\"%s\",\"even_orga\":\"%s\",\"even_mail\":\"%s\",\"even_fone\":\"%s\",\"even_imag\":\"%s\"}",
                e.getEven_codi(), e.getEven_usua(), e.getEven_titu(), e.getEven_desc(), e.getEven_loca(), e.getEven_ende(), e.getEven_cidd(),
                e.getEven_data(), e.getEven_hora(), e.getEven_valo(), e.getEven_orga(), e.getEven_mail(), e.getEven_fone(), e.getEven_imag());
    }

    /**
     * Puts the event straight into the database in the constructor's field order, without going
     * through the API.
     */
    static void store(Context context, Evento e) {
        new DatabaseConnector(context).insertEvento(e.getEven_codi(), e.getEven_usua(), e.getEven_titu(), e.getEven_desc(), e.getEven_loca(),
                e.getEven_ende(), e.getEven_cidd(), e.getEven_data(), e.getEven_hora(), e.getEven_valo(), e.getEven_orga(),
                e.getEven_mail(), e.getEven_fone(), e.getEven_imag());
    }

    static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Date and time are joined with no separator to match the pattern, so "2030-05-01" + "16:00"
     * becomes "2030-05-0116:00". The parse uses the default time zone, and the epoch millis are
     * compared with alarm trigger times.
     */
    static long at(String data, String hora) throws Exception {
        return new SimpleDateFormat("yyyy-MM-ddHH:mm").parse(data + hora).getTime();
    }

    /**
     * Now minus 86,400,000 ms, formatted as yyyy-MM-dd, which gives an event dated in the past.
     */
    private static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    }

    private static String text(EventoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarListsTheEventsSynchronizesTheStoredOnesAndOpensOne() throws Exception {
        // Stored under codi 11 with an older title. After the section loads, the database row is
        // expected to carry the API's title "Caravana".
        store(context, evento("11", "Caravana (antigo)", "2030-03-10", "14:00:00"));
        stub = AppHarness.serve("request/eventos.php", "[" + json(evento("11", "Caravana", "2030-03-10", "14:00:00")) + ","
                + json(evento("12", "Churrasco", "2030-04-02", "12:30:00")) + "]");
        DrabeRen activity = AppHarness.start();
        AppHarness.pick(activity, 4);
        // Each row joins its visible texts: day, month, title, date with time and the "(hr.
        // Brasília)" suffix, and description.
        assertEquals(Arrays.asList("10 | MAR | Caravana | 10/03/2030 14:00 (hr. Brasília) | Saída da sede",
                "02 | APR | Churrasco | 02/04/2030 12:30 (hr. Brasília) | Saída da sede"),
                AppHarness.rows(AppHarness.sectionList(activity)));
        assertEquals("Caravana", GeneralHelper.get().getEventosFromDB(context).get(0).getEven_titu());

        // Row index 1 is the second event, so the started EventoActivity carries codi 12 and its
        // date.
        Intent intent = AppHarness.tapRow(activity, 1);
        assertEquals(EventoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("even_codi"));
        assertEquals("2030-04-02", intent.getStringExtra("even_data"));
    }

    @Test
    public void theStarSavesTheEventWithItsAlarmAndASecondTapRemovesBoth() throws Exception {
        // EventoActivity reads each even_* key as a string extra. Empty values leave those fields
        // blank.
        Intent intent = new Intent(context, EventoActivity.class);
        for (String[] pair : new String[][]{{"even_codi", "21"}, {"even_usua", "1"}, {"even_titu", "Final"}, {"even_desc", "Jogo"},
                {"even_loca", "Estádio"}, {"even_ende", ""}, {"even_cidd", "Brasília"}, {"even_data", "2030-05-01"},
                {"even_hora", "16:00:00"}, {"even_valo", ""}, {"even_orga", "Diretoria"}, {"even_mail", ""}, {"even_fone", ""}, {"even_imag", ""}}) {
            intent.putExtra(pair[0], pair[1]);
        }
        EventoActivity screen = Robolectric.buildActivity(EventoActivity.class, intent).setup().get();
        AppHarness.settle();
        // The date shows as dd/MM/yyyy, and the time is cut to HH:mm with a suffix.
        assertEquals("01/05/2030", text(screen, R.id.calendarioActivityDataTextView));
        assertEquals("16:00 (hr.Brasília)", text(screen, R.id.calendarioActivityHoraTextView));
        List<String> about = new ArrayList<String>();
        AppHarness.texts(screen.findViewById(R.id.calendarioActivitySobreEventoRelativeLayout), about);
        AppHarness.texts(screen.findViewById(R.id.calendarioActivityLocalEventoRelativeLayout), about);
        AppHarness.texts(screen.findViewById(R.id.calendarioActivityOrganizadorEventoRelativeLayout), about);
        assertEquals(Arrays.asList("Jogo", "Estádio\nBrasília", "Diretoria"), about);

        // The star saves the event and schedules an alarm at its start, 2030-05-01 16:00 local
        // time.
        screen.findViewById(R.id.calendarioActivityAddEvento).performClick();
        AppHarness.settle();
        assertTrue(new DatabaseConnector(context).eventoExistsByEvenCodi("21"));
        assertEquals(at("2030-05-01", "16:00"), alarms(context).peekNextScheduledAlarm().triggerAtTime);

        // A fresh screen for the event already stored is expected to show the star's text in
        // yellow.
        EventoActivity again = Robolectric.buildActivity(EventoActivity.class, intent).setup().get();
        AppHarness.settle();
        assertEquals(Color.YELLOW, ((TextView) again.findViewById(R.id.calendarioActivityAddEventoTextView)).getCurrentTextColor());

        // Tapping the star again is expected to delete the row and cancel the alarm.
        again.findViewById(R.id.calendarioActivityAddEvento).performClick();
        AppHarness.settle();
        assertFalse(new DatabaseConnector(context).eventoExistsByEvenCodi("21"));
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
    }

    @Test
    public void myEventsListsTheSavedEventsFromTodayOnInOrderAndOpensOne() throws Exception {
        // Stored out of date order, with one event dated yesterday. The section shows only the two
        // dated today or later, ordered 2030-03-10 before 2030-04-02, so row index 1 is codi 31.
        store(context, evento("31", "Churrasco", "2030-04-02", "12:30:00"));
        store(context, evento("32", "Passado", yesterday(), "10:00:00"));
        store(context, evento("33", "Caravana", "2030-03-10", "14:00:00"));
        DrabeRen activity = AppHarness.start();
        AppHarness.pick(activity, 5);
        List<String> rows = AppHarness.rows(AppHarness.sectionList(activity));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("Caravana") && rows.get(1).contains("Churrasco"));
        assertEquals("31", AppHarness.tapRow(activity, 1).getStringExtra("even_codi"));
    }

    @Test
    public void synchronizingMovesTheAlarmOfAChangedTimeAndUpdatesTheRow() throws Exception {
        Evento stored = evento("41", "Treino", "2030-06-01", "09:00:00");
        store(context, stored);
        // Gives the stored event an alarm, so the sync has one to move.
        new AlarmManagerBroadcastReceiver().setEventoAlarm(context, stored);

        // The API copy differs in date and time. Afterwards there is still exactly one alarm, now
        // at 2030-06-02 10:00, and its saved intent carries the new time.
        GeneralHelper.get().synchronizeEventos(Arrays.asList(evento("41", "Treino", "2030-06-02", "10:00:00")), context);
        assertEquals("2030-06-02", GeneralHelper.get().getEventosFromDB(context).get(0).getEven_data());
        assertEquals(1, alarms(context).getScheduledAlarms().size());
        assertEquals(at("2030-06-02", "10:00"), alarms(context).peekNextScheduledAlarm().triggerAtTime);
        assertEquals("10:00:00", shadowOf(alarms(context).peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra(AlarmeEventoActivity.EVEN_HORA));
    }

    @Test
    public void synchronizingAnotherChangeUpdatesTheRowOnly() throws Exception {
        store(context, evento("42", "Treino", "2030-06-01", "09:00:00"));
        // Only the title differs. The row takes the new title, and since the stored event had no
        // alarm, none is set.
        GeneralHelper.get().synchronizeEventos(Arrays.asList(evento("42", "Treino aberto", "2030-06-01", "09:00:00")), context);
        assertEquals("Treino aberto", GeneralHelper.get().getEventosFromDB(context).get(0).getEven_titu());
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
    }

    @Test
    public void synchronizingPurgesPastRowsAndRemovesEventsGoneFromTheApi() throws Exception {
        // Event 43 has an alarm but is absent from the API list, and event 44 is dated yesterday.
        // After the sync, only 45, which the list contains, remains, and no alarm is left.
        Evento gone = evento("43", "Cancelado", "2030-06-01", "09:00:00");
        store(context, gone);
        new AlarmManagerBroadcastReceiver().setEventoAlarm(context, gone);
        store(context, evento("44", "Antigo", yesterday(), "09:00:00"));
        store(context, evento("45", "Mantido", "2030-07-01", "09:00:00"));

        GeneralHelper.get().synchronizeEventos(Arrays.asList(evento("45", "Mantido", "2030-07-01", "09:00:00")), context);
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
        assertFalse(new DatabaseConnector(context).eventoExistsByEvenCodi("43"));
        assertFalse(new DatabaseConnector(context).eventoExistsByEvenCodi("44"));
        assertTrue(new DatabaseConnector(context).eventoExistsByEvenCodi("45"));
    }
}
