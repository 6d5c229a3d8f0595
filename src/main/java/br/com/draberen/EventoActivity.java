/*
 * Shows one event's details, passed in as intent extras, and lets the user star it as one of their
 * own events. onCreate copies each extra into a field and formats the date and time. It builds the
 * about, location and organizer sections only when their text is non-empty, then starts the image
 * download. The star button toggles between saving the event in the local database with an alarm,
 * and deleting it with the alarm cancelled. The three AsyncTask classes read the same fields on a
 * background thread, and taps stay disabled until IsMyEvent has read the stored state.
 */
package br.com.draberen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.draberen.bean.Evento;
import br.com.draberen.db.DatabaseConnector;
import br.com.draberen.helpers.ImageDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventoActivity extends ActionBarActivity {

    public final static String TAG = "EVENTO_ACTIVITY";
    /**
     * These fields hold the values taken from the intent in onCreate. The star listener and the
     * background tasks read them later, so they must be filled before either runs.
     */
    private String even_codi;
    private String even_titu;
    private String even_imag;
    private String even_usua;
    private String even_desc;
    private String even_data;
    private String even_hora;
    private String even_loca;
    private String even_valo;
    private String even_ende;
    private String even_cidd;
    private String even_orga;
    private String even_mail;
    private String even_fone;

    /**
     * Keys under which the caller puts each event value into the intent. Each is read with
     * getStringExtra, so a key the caller leaves out gives null.
     */
    public final static String EVEN_CODI = "even_codi";
    public final static String EVEN_USUA = "even_usua";
    public final static String EVEN_MAIL = "even_mail";
    public final static String EVEN_TITU = "even_titu";
    public final static String EVEN_DESC = "even_desc";
    public final static String EVEN_LOCA = "even_loca";
    public final static String EVEN_ENDE = "even_ende";
    public final static String EVEN_DATA = "even_data";
    public final static String EVEN_HORA = "even_hora";
    public final static String EVEN_VALO = "even_valo";
    public final static String EVEN_ORGA = "even_orga";
    public final static String EVEN_CIDD = "even_cidd";
    public final static String EVEN_FONE = "even_fone";
    public final static String EVEN_IMAG = "even_imag";
    private ImageDownloader imgDownldr;
    /**
     * Mirrors whether this event is stored in the local database. IsMyEvent sets it once the
     * lookup returns, and each tap on the star flips it.
     */
    private boolean isMyEvent = false;
    private View addEvento;
    private TextView buttonTextView;
    private ImageView buttonStar;
    MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evento);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        TextView tituloTextView = (TextView)findViewById(R.id.calendarioActivityTituloTextView);
        even_titu = intent.getStringExtra(EVEN_TITU);
        tituloTextView.setText(even_titu);

        //Formata a data
        try {
            TextView dataTextView = (TextView) findViewById(R.id.calendarioActivityDataTextView);
            even_data = intent.getStringExtra(EVEN_DATA);
            // EVEN_DATA must be present: a missing extra makes parse throw NullPointerException,
            // which the catch below does not handle.
            String data = even_data;
            // Parses the stored year-month-day form, then reuses the same formatter with a new
            // pattern to render day/month/year. On ParseException only a log line is written, and
            // the view keeps its layout text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(data);
            sdf.applyPattern("dd/MM/yyyy");
            data = sdf.format(d);
            dataTextView.setText(data);
        }catch (ParseException e){
            Log.e(TAG, "Erro ao formatar a data!! ");
        }

        even_usua = intent.getStringExtra(EVEN_USUA);
        even_codi = intent.getStringExtra(EVEN_CODI);
        even_imag = intent.getStringExtra(EVEN_IMAG);

        TextView horaTextView = (TextView)findViewById(R.id.calendarioActivityHoraTextView);
        even_hora = intent.getStringExtra(EVEN_HORA);
        // Keeps the first five characters, so "14:30:00" shows as "14:30". A value shorter than
        // five characters throws.
        horaTextView.setText(even_hora.subSequence(0, 5)+ " (hr.Brasília)");

        even_desc = intent.getStringExtra(EVEN_DESC);
        even_valo = intent.getStringExtra(EVEN_VALO);

        // Adds a line break only when both parts are non-empty. Description "Palestra" with price
        // "R$ 10" gives "Palestra\nR$ 10", and with an empty price gives just "Palestra".
        String sobreOevento =
                even_desc+
                        ( ("".equals(even_desc)||"".equals(even_valo))?"" : "\n")+
                        even_valo;
        even_loca = intent.getStringExtra(EVEN_LOCA);
        even_ende = intent.getStringExtra(EVEN_ENDE);
        even_cidd = intent.getStringExtra(EVEN_CIDD);
        // Joins place, address and city on separate lines. Place "Sede", address "Rua A" and city
        // "Centro" give "Sede\nRua A\nCentro". Address and city are separated only when both are
        // present.
        String local = even_loca +
                ("".equals(even_loca)? "" : "\n")+
                even_ende +
                (("".equals(even_ende)||"".equals(even_cidd))?"" : "\n") +
                even_cidd;

        even_orga = intent.getStringExtra(EVEN_ORGA);
        even_mail = intent.getStringExtra(EVEN_MAIL);
        even_fone = intent.getStringExtra(EVEN_FONE);

        //Preenche a seção de Sobre evento no layout, se informado no evento
        if(!"".equals(sobreOevento)) {
            findViewById(R.id.calendarioActivitySobreEventoTextView).setVisibility(View.VISIBLE);
            RelativeLayout desc = (RelativeLayout) findViewById(R.id.calendarioActivitySobreEventoRelativeLayout);
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.item_sobre_evento, null);
            TextView tv = (TextView) row.findViewById(R.id.itemSobreEventoTextView);
            tv.setText(sobreOevento);
            desc.addView(row);
        }

        //Preenche a seção do Local no layout, se informado no evento
        if(!"".equals(local)) {
            findViewById(R.id.calendarioActivityLocalEventoTextView).setVisibility(View.VISIBLE);
            RelativeLayout desc = (RelativeLayout) findViewById(R.id.calendarioActivityLocalEventoRelativeLayout);
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.item_sobre_evento, null);
            TextView tv = (TextView) row.findViewById(R.id.itemSobreEventoTextView);
            tv.setText(local);
            desc.addView(row);
        }

        //Preenche a seção do Organizador  no layout, se informado no evento
        if(!"".equals(even_orga)||!"".equals(even_mail)||!"".equals(even_fone)) {
            findViewById(R.id.calendarioActivityOrganizadorEventoTextView).setVisibility(View.VISIBLE);
            RelativeLayout desc = (RelativeLayout) findViewById(R.id.calendarioActivityOrganizadorEventoRelativeLayout);
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.item_sobre_evento, null);
            row.getChildAt(0).setVisibility(View.GONE); //Oculta a TextView superior

            //ORGANIZADOR
            if( !"".equals(even_orga) ){
                TextView  org = (TextView) getLayoutInflater().inflate(R.layout.calendario_activity_organizador_text_view, null);
                org.setText(even_orga);
                row.addView(org);
            }

            //EMAIL
            if( !"".equals(even_mail) ){
                TextView mail = (TextView) getLayoutInflater().inflate(R.layout.calendario_activity_organizador_text_view, null);
                mail.setText(even_mail);
                if( !"".equals(even_orga) ){
                    // Top padding is added only when an organizer line sits above the e-mail line.
                    mail.setPadding(0,6,0,0);
                }
                row.addView(mail);

                //Prepara evento de envio de email
                final Intent iEmail = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
                iEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"diretoria@club.example"});
                iEmail.putExtra(Intent.EXTRA_SUBJECT, "Contato evento: " + even_titu +" - Clube Exemplo app");
                mail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            startActivity(iEmail);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(EventoActivity.this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            //TELEFONE
            if( !"".equals(even_fone) ){
                TextView fone = (TextView) getLayoutInflater().inflate(R.layout.calendario_activity_organizador_text_view, null);
                fone.setText(even_fone);
                // The phone line always follows at least one line above it in this row, so it
                // always gets top padding.
                fone.setPadding(0,6,0,0);
                row.addView(fone);

                //Prepara evento de realizar ligação
                final Intent ifone = new Intent(Intent.ACTION_CALL);
                // Strips everything except digits and dots before building the tel URI, so "(11)
                // 5555-1234" becomes "1155551234".
                ifone.setData(Uri.parse("tel:" + even_fone.replaceAll("[^\\d.]", "").trim()));
                fone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(ifone);
                    }
                });
            }

            desc.addView(row);
        }

        // An empty URL skips the download, and the image view keeps its layout content.
        String imgUrl = intent.getStringExtra(EVEN_IMAG);

        if(!"".equals(imgUrl)) {

            ImageView img = (ImageView) findViewById(R.id.calendarioActivityImageView);

            imgDownldr = new ImageDownloader(this,new ImageDownloader.ParamsAndAbstractions(new ColorDrawable(Color.BLACK)){
                @Override
                public String generateFileName(String url){
                    // Uses the last path segment as the cache file name, so ".../img/a.jpg"
                    // becomes "a.jpg".
                    return url.substring(url.lastIndexOf('/') + 1, url.length());
                }
                @Override
                public void onPostExecuteAction(ImageView imageView){
                    // Switches the view to center-crop once the downloaded image is in place.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });

            imgDownldr.download(imgUrl, img);
        }

        //Prepara evento do botão addEvento
        buttonTextView = (TextView) findViewById(R.id.calendarioActivityAddEventoTextView);
        buttonStar = (ImageView) findViewById(R.id.calendarioActivityAddEventoStar);
        addEvento = findViewById(R.id.calendarioActivityAddEvento);
        addEvento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final AlarmManagerBroadcastReceiver manager = new AlarmManagerBroadcastReceiver();
                // Flips the state before branching, so the branch taken is the new state. Each tap
                // alternates between save and delete.
                isMyEvent = !isMyEvent;
                if( isMyEvent ){
                    buttonTextView.setTextColor(Color.YELLOW);
                    buttonStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_meus_eventos_y));

                    // The Evento object is only handed to the alarm scheduler. The database insert
                    // in SaveEvent reads the fields directly.
                    Evento evento = new Evento(even_codi, even_usua, even_titu, even_desc, even_loca, even_ende, even_cidd,
                            even_data, even_hora, even_valo, even_orga, even_mail, even_fone, even_imag);

                    // The insert runs in the background while the alarm is set at once on the main
                    // thread, so the two do not wait on each other.
                    new SaveEvent().execute();
                    manager.setEventoAlarm(getApplicationContext(), evento);
                }else{
                    buttonTextView.setTextColor(Color.WHITE);
                    buttonStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_meus_eventos));

                    new DeleteEvent().execute();
                    // The event code must parse as an int, since it identifies the alarm to
                    // cancel. A non-numeric code throws NumberFormatException here.
                    manager.cancelEventoAlarm(getApplicationContext(), Integer.parseInt(even_codi));
                }
            }
        });

        // The initial star state comes from the database asynchronously; the star takes taps only
        // once it has returned.
        addEvento.setEnabled(false);
        new IsMyEvent().execute();
	}

    @Override
    public void onStop(){
        super.onStop();
        if(null != player ){
            player.stop();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * Inserts the current field values as a stored event. It returns nothing and has no
     * onPostExecute, so the UI has already changed before the insert finishes.
     */
    private class SaveEvent extends AsyncTask<Object, Object, Object> {

        protected Object doInBackground(Object... params) {

            DatabaseConnector con = new DatabaseConnector(EventoActivity.this);
            con.insertEvento(even_codi, even_usua, even_titu, even_desc, even_loca, even_ende, even_cidd,
                    even_data, even_hora, even_valo, even_orga, even_mail, even_fone, even_imag);

            return null;
        }
    }

    /**
     * Removes the stored event with this code. Like SaveEvent, it reports no result back to the
     * UI.
     */
    private class DeleteEvent extends AsyncTask<Object, Object, Object> {

        protected Object doInBackground(Object... params) {

            DatabaseConnector con = new DatabaseConnector(EventoActivity.this);
            con.deleteEvento(even_codi);
            return null;
        }
    }

    /**
     * Asks the database whether this event code is stored. It then sets the star's colour and icon
     * and the isMyEvent flag to match, and only after that re-enables the button.
     */
    private class IsMyEvent extends AsyncTask<Object, Object, Boolean> {

        protected Boolean doInBackground(Object... params) {

            DatabaseConnector con = new DatabaseConnector(EventoActivity.this);
            return con.eventoExistsByEvenCodi(even_codi);
        }

        @Override
        protected void onPostExecute(Boolean isMyEvent){
            if( isMyEvent ){
                EventoActivity.this.isMyEvent =  true;
                buttonTextView.setTextColor(Color.YELLOW);
                buttonStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_meus_eventos_y));
            }
            else {
                EventoActivity.this.isMyEvent =  false;
                buttonTextView.setTextColor(Color.WHITE);
                buttonStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_meus_eventos));
            }
            addEvento.setEnabled(true);

            super.onPostExecute(isMyEvent);
        }

    }

}
