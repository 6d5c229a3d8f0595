/*
 * Re-arms the alarm of every event stored in the local database, as a background IntentService
 * job. It loads the stored events once and hands each one, with the application context, to a
 * single AlarmManagerBroadcastReceiver's setEventoAlarm. Any exception is logged and ends the
 * pass, so events after a failing one get no alarm.
 */
package br.com.draberen;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.draberen.bean.Evento;
import br.com.draberen.db.GeneralHelper;

import java.util.List;

public class StartEventsOnBootIntentService extends IntentService {

    private final static String TAG = "START_EVENTS_ON_BOOT_INTENT_SERVICE";

    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent != null){

            try{

                AlarmManagerBroadcastReceiver setter = new AlarmManagerBroadcastReceiver();

                List<Evento> eventos = GeneralHelper.get().getEventosFromDB(getApplicationContext());
                for(Evento evento : eventos){
                    setter.setEventoAlarm(getApplicationContext(), evento);
                }

            }catch(Exception e){
               Log.e(TAG, "AVFC: Erro ao iniciar os alarmes no Boot Completed: " + e);
            }
        }

    }

    public StartEventsOnBootIntentService() {
        super("StartEventsOnBootIntentService");
    }
}
