/*
 * Schedules and handles a twice-daily event refresh. setUpdaterService registers a repeating alarm
 * that broadcasts to this receiver, and onReceive starts UpdateEventosIntentService, which does
 * the work on a worker thread.
 */
package br.com.draberen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateEventsReceiver extends BroadcastReceiver {

    private static final String TAG = "UPDATE_EVENT_RECEIVER";

    public UpdateEventsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, UpdateEventosIntentService.class);
        context.startService(i);
    }

    public static void setUpdaterService(Context context) {
        //Tick a cada 12 horas
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, UpdateEventsReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The first trigger is now. Being inexact, delivery may be shifted by the system.
        // Registering an equal PendingIntent again replaces the earlier alarm instead of adding a
        // second one.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY, pi);
    }
}
