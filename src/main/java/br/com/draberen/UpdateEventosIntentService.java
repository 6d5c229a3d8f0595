/*
 * Refreshes the stored events from the remote API on the IntentService worker thread. It first
 * fetches the API's event list, then passes that list with the application context to
 * synchronizeEventos.
 */
package br.com.draberen;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.draberen.bean.Evento;
import br.com.draberen.db.GeneralHelper;

import java.io.IOException;
import java.util.ArrayList;

public class UpdateEventosIntentService extends IntentService {

    private static final String TAG = "UPDATE_EVENTOS_INTENT_SERVICE";

    public UpdateEventosIntentService() {
        super("UpdateEventosIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null){

            try {
                ArrayList<Evento> eventosAPI = GeneralHelper.get().getEventosFromAPI();
                GeneralHelper.get().synchronizeEventos(eventosAPI, getApplicationContext());
            } catch (IOException e) {
                // Only an IOException from the fetch or the sync is caught and logged here; other
                // exceptions are not caught in this method.
                Log.e(TAG, "AVFC: Erro ao atualizar os eventos " + e);
            }
        }

    }
}
