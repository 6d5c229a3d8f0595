/*
 * Fetches events as JSON over HTTP and decodes event, Instagram, Twitter and Facebook JSON into
 * object lists. It also reconciles stored events with fetched ones. getEventosFromAPI downloads
 * the body and hands it to decodeEventoJson. synchronizeEventos deletes past rows, reads the rest
 * through getEventosFromDB, and updates, reschedules or deletes each one against the fetched list.
 * Each decoder catches JSONException itself and returns the items built before the failure.
 */
package br.com.draberen.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.draberen.AlarmManagerBroadcastReceiver;
import br.com.draberen.bean.Evento;
import br.com.draberen.bean.Facebook;
import br.com.draberen.bean.Instagram;
import br.com.draberen.bean.Twitter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralHelper {

    private static final String TAG = "GENERAL_HELPER";

    private static GeneralHelper instance;

    /**
     * The second null check inside the lock stops a thread that waited on the lock from creating a
     * second instance.
     */
    public static GeneralHelper get() {
        if (instance == null) {
            synchronized (GeneralHelper.class) {
                if (instance == null)
                    instance = new GeneralHelper();
            }
        }
        return instance;
    }

    private GeneralHelper() {
    }

    /**
     * Copies every row from today onward, ordered by date and hour, and closes the cursor before
     * the connection. The list is empty when no rows match.
     */
    public ArrayList<Evento> getEventosFromDB(Context ctx) {
        ArrayList<Evento> eventos = new ArrayList<Evento>();

        DatabaseConnector con = new DatabaseConnector(ctx);
        con.open();

        Cursor cu = con.getAllEventos();

        // Columns are read by position. This works only while the table's column order, as
        // returned by the all-columns query, matches the Evento constructor's parameter order.
        while (cu.moveToNext()) {
            Evento ev = new Evento(cu.getString(0),
                    cu.getString(1),
                    cu.getString(2),
                    cu.getString(3),
                    cu.getString(4),
                    cu.getString(5),
                    cu.getString(6),
                    cu.getString(7),
                    cu.getString(8),
                    cu.getString(9),
                    cu.getString(10),
                    cu.getString(11),
                    cu.getString(12),
                    cu.getString(13));
            eventos.add(ev);
        }
        cu.close();
        con.close();
        return eventos;
    }

    /**
     * An empty body becomes the empty string, which fails JSON parsing and so yields an empty list
     * rather than an error.
     */
    public ArrayList<Evento> getEventosFromAPI() throws IOException {
        ArrayList<Evento> eventos = new ArrayList<Evento>();
        URL eventosUrl;
        InputStream is = null;
        Scanner sc = null;
        String jsonStr;

        eventosUrl = new URL("http://app.portal-eventos.example/request/eventos.php");

        try {
            is = eventosUrl.openConnection().getInputStream();
            // The \\A delimiter matches only at the start of input, so a single next() returns the
            // whole response body.
            sc = new Scanner(is).useDelimiter("\\A");
            jsonStr = sc.hasNext() ? sc.next() : "";
        } catch (IOException e) {
            // Any read failure is rethrown as a new IOException with a fixed message.
            throw new IOException("erro ao obter dados da nuvem.");
        } finally {
            if (sc != null) {
                sc.close();
            }

            if (is != null) {
                is.close();
            }
        }

        return decodeEventoJson(jsonStr);
    }

    /**
     * Expects an object whose data array holds items with id, caption.text,
     * images.standard_resolution.url, link and created_time. An item missing one of these, or with
     * a null caption, ends the loop. Later items are dropped and earlier ones are kept.
     */
    public List<Instagram> decodeInstagramJson(String jsonStr) {
        List<Instagram> array = new ArrayList<>();
        JSONObject json;
        JSONArray items;
        try {
            json = new JSONObject(jsonStr);
            items = json.getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                JSONObject jInsta = items.getJSONObject(i);

                String id = jInsta.getString("id");
                String captionText = jInsta.getJSONObject("caption").getString("text");
                String imagesStandardResolution = jInsta.getJSONObject("images").getJSONObject("standard_resolution").getString("url");
                String link = jInsta.getString("link");
                String createdTime = jInsta.getString("created_time");

                Instagram instagram = new Instagram(id, captionText, imagesStandardResolution, link, createdTime);
                array.add(instagram);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Erro ao decodificar o Json do Instagram: " + e);
        }

        return array;
    }

    /**
     * Expects a top-level array of objects carrying all fourteen even_ keys. A missing key ends
     * decoding at that item.
     */
    private ArrayList<Evento> decodeEventoJson(String jsonStr) {
        ArrayList<Evento> eventos = new ArrayList<Evento>();

        JSONArray items;
        try {
            items = new JSONArray(jsonStr);
            for (int j = 0; j < items.length(); j++) {
                JSONObject jEvento = items.getJSONObject(j);

                String even_codi = jEvento.getString("even_codi");
                String even_usua = jEvento.getString("even_usua");
                String even_titu = jEvento.getString("even_titu");
                String even_desc = jEvento.getString("even_desc");
                String even_loca = jEvento.getString("even_loca");
                String even_ende = jEvento.getString("even_ende");
                String even_cidd = jEvento.getString("even_cidd");
                String even_data = jEvento.getString("even_data");
                String even_hora = jEvento.getString("even_hora");
                String even_valo = jEvento.getString("even_valo");
                String even_orga = jEvento.getString("even_orga");
                String even_mail = jEvento.getString("even_mail");
                String even_fone = jEvento.getString("even_fone");
                String even_imag = jEvento.getString("even_imag");

                Evento evento = new Evento(even_codi, even_usua, even_titu, even_desc, even_loca, even_ende, even_cidd, even_data, even_hora, even_valo, even_orga, even_mail, even_fone, even_imag);
                eventos.add(evento);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return eventos;
    }

    /**
     * Expects a top-level array with id, text, user.profile_image_url and created_at per item.
     * Decoding stops at the first item missing one of these.
     */
    public List<Twitter> decodeTwitterJson(String strJson) {
        List<Twitter> tweets = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(strJson);


            for (int i = 0; i < array.length(); i++) {
                JSONObject jTweet = array.getJSONObject(i);

                String id = jTweet.getString("id");
                String text = jTweet.getString("text");
                // Removes every _normal occurrence, so name_normal.jpg becomes name.jpg.
                String userProfileImageUrl = jTweet.getJSONObject("user").getString("profile_image_url").replaceAll("_normal", "");
                String createdAt = jTweet.getString("created_at");

                Twitter twitter = new Twitter(id, text, userProfileImageUrl, createdAt);
                tweets.add(twitter);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Erro ao decodificar json do Twitter: " + e);
        }

        return tweets;
    }


    /**
     * Items of type status are skipped. Every other item needs id, picture, created_time and
     * either message or caption.
     */
    public List<Facebook> decodeFacebookJson(String strJson) {
        List<Facebook> feedsList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(strJson);
            JSONArray feeds = json.getJSONArray("data");

            for (int j = 0; j < feeds.length(); j++) {
                JSONObject jFb = feeds.getJSONObject(j);

                String type = jFb.getString("type");

                if (!"status".equals(type)) {
                    String id = jFb.getString("id");
                    String message;
                    try {
                        message = jFb.getString("message");
                    } catch (JSONException e) {
                        Log.e(TAG, "Erro ao obter message Json do Facebook: " + e);
                        // If caption is also absent, this throw reaches the outer catch and
                        // decoding ends with the items gathered so far.
                        message = jFb.getString("caption");
                    }
                    String picture = jFb.getString("picture");
                    String createdTime = jFb.getString("created_time");

                    Facebook facebook = new Facebook(id, message, picture, createdTime);
                    feedsList.add(facebook);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "Erro ao obter Json do Facebook: " + e);
        }

        return feedsList;
    }

    /**
     * Only stored events are visited, so fetched events with no stored row are not inserted here.
     * Each database step uses a new DatabaseConnector, which opens and closes on its own.
     */
    public void synchronizeEventos(List<Evento> eventosAPI, Context ctx)
            throws IOException {
        // Past rows are removed first, so the following read never sees them and their alarms are
        // not cancelled here.
        new DatabaseConnector(ctx).deleteEventosAntigos();
        List<Evento> eventosDB = getEventosFromDB(ctx);
        // Stored events that changed in the API are updated; those missing from the API are removed
        eventosLoop:
        for (Evento eventoDB : eventosDB) {
            if (!eventosAPI.contains(eventoDB)) {
                for (Evento eventoAPI : eventosAPI) {
                    // Matching here is by code only: a fetched event with the same code counts as
                    // the changed version of this stored event.
                    if (eventoAPI.getEven_codi().equals(eventoDB.getEven_codi())) {
                        // Alarms are touched only when the date or hour text differs. Any other
                        // change just rewrites the row.
                        if (!eventoAPI.getEven_data()
                                .equals(eventoDB.getEven_data())
                                || !eventoAPI.getEven_hora()
                                .equals(eventoDB.getEven_hora())) {
                            AlarmManagerBroadcastReceiver albr = new AlarmManagerBroadcastReceiver();
                            // A non-numeric code makes Integer.parseInt throw
                            // NumberFormatException, which stops the whole synchronization.
                            albr.cancelEventoAlarm(ctx, Integer
                                    .parseInt(eventoAPI.getEven_codi()));

                            albr.setEventoAlarm(ctx, eventoAPI);
                        }

                        new DatabaseConnector(ctx).updateEvento(eventoAPI);

                        continue eventosLoop;
                    }
                }

                // Reached only when no fetched event shares the stored code.
                AlarmManagerBroadcastReceiver albr = new AlarmManagerBroadcastReceiver();
                albr.cancelEventoAlarm(ctx,
                        Integer.parseInt(eventoDB.getEven_codi()));

                new DatabaseConnector(ctx)
                        .deleteEvento(eventoDB.getEven_codi());
            }
        }
    }
}
