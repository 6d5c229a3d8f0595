/*
 * Shows a full-screen alarm for an event, built from the launch intent's extras. onCreate formats
 * the date and hour, and fills three optional sections (about, location, organizer) only when
 * their text is non-empty. It then downloads the event image, sets the music stream to half
 * volume, loads the default ringtone, and adds window flags so the screen shows over the lock
 * screen. The ringtone starts in onResume, is paused in onStop according to the lock-screen
 * counter, and is released in onDestroy. Tapping the add-event view closes the screen.
 */
package br.com.draberen;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.draberen.helpers.ImageDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmeEventoActivity extends ActionBarActivity {
/**
 * Created in onCreate. It stays null if MediaPlayer.create fails, so each lifecycle method checks
 * it first.
 */
MediaPlayer player;
	public static final String TAG = "EVENTO_ACTIVITY";
	
	/**
	 * Extra keys shared with AlarmManagerBroadcastReceiver, which uses them to pass each event
	 * field to this activity.
	 */
	public static final String EVEN_CODI = "even_codi";
	public static final String EVEN_USUA = "even_usua";
	public static final String EVEN_TITU = "even_titu";
	public static final String EVEN_DESC = "even_desc";
	public static final String EVEN_LOCA = "even_loca";
	public static final String EVEN_ENDE = "even_ende";
	public static final String EVEN_CIDD = "even_cidd";
	public static final String EVEN_DATA = "even_data";
	public static final String EVEN_HORA = "even_hora";
	public static final String EVEN_VALO = "even_valo";
	public static final String EVEN_ORGA = "even_orga";
	public static final String EVEN_MAIL = "even_mail";
	public static final String EVEN_FONE = "even_fone";
	public static final String EVEN_IMAG = "even_imag";
	
	private String even_data;
	private String even_hora;
	private TextView buttonTextView;
	private ImageView buttonStar;
	private View addEvento;
	private String even_titu;
	private String even_usua;
	private String even_cidd;
	private String even_ende;
	private String even_loca;
	private String even_desc;
	private String even_imag;
	private String even_valo;
	private String even_codi;
	private String even_orga;
	private String even_mail;
	private String even_fone;
	private ImageDownloader imgDownldr;
	/**
	 * Counts onStop calls made while the keyguard is in restricted input mode.
	 */
	private  int hasToStopMusic;
	KeyguardManager myKM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alarme_evento);

		myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		
		Intent i = getIntent();
		
		TextView tituloTextView = (TextView) findViewById(R.id.calendarioActivityTituloTextView);
		even_titu = i.getStringExtra(EVEN_TITU);
		tituloTextView.setText(even_titu);		
		
		try{
			TextView dataTextView = (TextView) findViewById(R.id.calendarioActivityDataTextView);
			even_data = i.getStringExtra(EVEN_DATA);
			// A missing EVEN_DATA extra makes parse throw NullPointerException. Only ParseException
			// is caught.
			String data = even_data;
			//TODO ARRUMAR ISSO AQUI
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Turns the yyyy-MM-dd extra into dd/MM/yyyy for display. On ParseException the date
			// view keeps its layout text.
			Date d = sdf.parse(data);
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
			data = sdf1.format(d);
			dataTextView.setText(data);
		}catch(ParseException e){
			Log.e(TAG, "Erro ao formatar a data!! ");
		}
		
		even_usua = i.getStringExtra(EVEN_USUA);
		even_codi = i.getStringExtra(EVEN_CODI);
		even_imag = i.getStringExtra(EVEN_IMAG);
		
		//TAMBEM PEGO A HORA E TRATA ELA
		TextView horaTextView = (TextView) findViewById(R.id.calendarioActivityHoraTextView);
		even_hora = i.getStringExtra(EVEN_HORA);
		// Shows only the first five characters, the HH:mm part, so "20:30:00" becomes "20:30". The
		// extra needs at least five characters.
		horaTextView.setText(even_hora.subSequence(0, 5)+" (hr.Brasília)");
		
		//PEGA SOBRE O EVENTO
		even_desc = i.getStringExtra(EVEN_DESC);
		even_valo = i.getStringExtra(EVEN_VALO);
		// A line break is inserted only when both parts are non-empty. A description "X" with an
		// empty value gives just "X".
		String sobreOevento = 	even_desc + (!"".equals(even_desc) && !"".equals(even_valo) ? "\n": "") + even_valo;
		
		//PEGA SOBRE O LOCAL DO EVENTO
		even_loca = i.getStringExtra(EVEN_LOCA);
		even_ende = i.getStringExtra(EVEN_ENDE);
		even_cidd = i.getStringExtra(EVEN_CIDD);
		
		// A break follows the place name whenever it is non-empty. A break between address and
		// city appears only when both are non-empty. Place "A", empty address and city "C" give
		// "A\nC".
		String local = even_loca + (!"".equals(even_loca) ? "\n": "") +
				 even_ende + (!"".equals(even_ende) && !"".equals(even_cidd) ? "\n": "") +
						 even_cidd;
		
		//PEGO OS DADOS DO ORGANIZADOR
		even_orga = i.getStringExtra(EVEN_ORGA);
		even_mail = i.getStringExtra(EVEN_MAIL);
		even_fone = i.getStringExtra(EVEN_FONE);
				
		// The text is empty only when the description and the value are both empty, and then the
		// whole section stays hidden.
		if(!"".equals(sobreOevento)){
			findViewById(R.id.calendarioActivitySobreEventoTextView).setVisibility(View.VISIBLE);
			//PEGA O PONTEIRO DO RELATIVE LAYOUT DESCRICAO
			RelativeLayout desc = (RelativeLayout) findViewById(R.id.calendarioActivitySobreEventoRelativeLayout);
			//INFLA O LINEAR LAYOUT PADRAO DA LINHA
			LinearLayout row =  (LinearLayout) getLayoutInflater().inflate(R.layout.item_sobre_evento, null);
			//GRAVA A DESCRICAO DO EVENTO NA LINHA CRIADA
			TextView tv = (TextView) row.findViewById(R.id.itemSobreEventoTextView);
			tv.setText(sobreOevento);
			//ADICIONA A LINHA AO RELATIVE LAYOUT PRINCIPAL
			desc.addView(row);
		}
		
		if(!"".equals(local)){
			findViewById(R.id.calendarioActivityLocalEventoTextView).setVisibility(View.VISIBLE);
			//LOCAL DO EVENTO
			RelativeLayout desc = (RelativeLayout) findViewById(R.id.calendarioActivityLocalEventoRelativeLayout);
			LinearLayout row =  (LinearLayout) getLayoutInflater().inflate(R.layout.item_sobre_evento, null);
			
			TextView tv = (TextView) row.findViewById(R.id.itemSobreEventoTextView);
			tv.setText(local);
			
			desc.addView(row);
		}
		
		if(!"".equals(even_orga) || !"".equals(even_mail) || !"".equals(even_fone)){
			findViewById(R.id.calendarioActivityOrganizadorEventoTextView).setVisibility(View.VISIBLE);
			//ORGANIZACAO DO EVENTO
			RelativeLayout desc = (RelativeLayout) findViewById(R.id.calendarioActivityOrganizadorEventoRelativeLayout);
			LinearLayout row =  (LinearLayout) getLayoutInflater().inflate(R.layout.item_sobre_evento, null);
			// Hides the template's own first child, so the organizer row shows only the text views
			// added below.
			View layoutView = row.getChildAt(0);
			layoutView.setVisibility(View.GONE);

			if(!"".equals(even_orga)){
				//TEXTVIEW COM O NOME DA ORGANIZACAO
				TextView org = (TextView) getLayoutInflater().inflate(R.layout.calendario_activity_organizador_text_view, null);
				org.setText(even_orga);
				row.addView(org);
			}
			if(!"".equals(even_mail)){
				TextView mail = (TextView) getLayoutInflater().inflate(R.layout.calendario_activity_organizador_text_view, null);
				mail.setText(even_mail);
				if(!"".equals(even_orga)){
					// The 6-pixel top padding separates the e-mail from the organizer name. It is
					// applied only when a name sits above it.
					mail.setPadding(0, 6, 0, 0);
				}
				row.addView(mail);
				//Envia e-mail pro endereco
				final Intent iEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
						.putExtra(Intent.EXTRA_EMAIL, new String[] {"contato@clube-exemplo.example"})
						.putExtra(Intent.EXTRA_SUBJECT, "Contato evento: " + even_titu + " - Clube Exemplo app");
				// Tapping opens a mail app through ACTION_SENDTO with "mailto:". The recipient is
				// a fixed address in EXTRA_EMAIL and the subject carries the event title, so
				// even_mail is only displayed.
				mail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(iEmail);
					}
				});
			}
			if(!"".equals(even_fone)){
				TextView fone = (TextView) getLayoutInflater().inflate(R.layout.calendario_activity_organizador_text_view, null);
				fone.setText(even_fone);
				fone.setPadding(0, 6, 0, 0);
				row.addView(fone);
				//LIGA PRO NUMERO DE TELEFONE, TIRANDO TAMBEM OS TRAÇOS
				final Intent ifone = new Intent(Intent.ACTION_CALL);
				// Removes every character that is not a digit or a dot, so "(12) 34-56" dials
				// "123456". ACTION_CALL needs the CALL_PHONE permission.
				ifone.setData(Uri.parse("tel:" + even_fone.replaceAll("[^\\d.]", "").trim()));
				fone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(ifone);
					}
				});
			}
			//ADICIONA A LINHA
			desc.addView(row);
		}
		
		String imgUrl = i.getStringExtra(EVEN_IMAG);
		// The image section loads only when the image extra is non-empty.
		if(!"".equals(imgUrl)){
			ImageView img = (ImageView) findViewById(R.id.calendarioActivityImageView);
			//IMAGEM DO EVENTO
			imgDownldr = new ImageDownloader(this, new ImageDownloader.ParamsAndAbstractions(new ColorDrawable(Color.BLACK)){
				@Override
				public String generateFileName(String url) {
					// The cache file name is the text after the last '/', so ".../img/a.png" gives
					// "a.png". A URL without '/' gives lastIndexOf -1 + 1 = 0, which keeps the
					// whole URL.
					return url.substring(url.lastIndexOf('/')+1, url.length());
				}
				@Override
				public void onPostExecuteAction(ImageView imageView) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			});
			imgDownldr.download(imgUrl, img);
		}
		
        buttonTextView = (TextView) findViewById(R.id.calendarioActivityAddEventoTextView);
        buttonStar = (ImageView) findViewById(R.id.calendarioActivityAddEventoStar);
        
        addEvento = findViewById(R.id.calendarioActivityAddEvento);
        
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Integer division halves the maximum, e.g. 15 gives 7.
        int newVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2;
        // Flag 0 changes the volume without showing the system volume UI or playing a sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        
        // Loads the device's default ringtone. create returns null when it cannot prepare the
        // source, which is why player is null-checked elsewhere.
        player = MediaPlayer.create(this,Settings.System.DEFAULT_RINGTONE_URI);
        
        Window window = this.getWindow();
        // Together these flags let the activity appear over the lock screen, wake the display, and
        // dismiss a non-secure keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        
        addEvento.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing leads to onStop and then onDestroy, which releases the player.
				AlarmeEventoActivity.this.finish();
			}
		});
	}
	@Override
	protected void onResume() {
		if(player != null){
			// The ringtone plays again on every resume; onStop only pauses it.
			player.start();
		}
		super.onResume();	
	}
	@SuppressLint("NewApi")
	@Override
	public void onStop() {
		
		// hasToStopMusic starts at 0 and is never reset. While locked, the first onStop gives 0 (no
		// stop), the second gives 1 (stop), and later ones give 2, 3 and so on (no stop).
		// Unlocked, every onStop stops the player.
		boolean inRestrMode = myKM.inKeyguardRestrictedInputMode();
		// Defaults to 1, so when the keyguard is not restricting input the player is always
		// paused.
		int hasToStop = 1;
		
		if(player != null){
			// Com a tela bloqueada, so para a musica no segundo onStop
			if(inRestrMode)
				hasToStop = hasToStopMusic++;
			if(1 == hasToStop)
				player.pause();
		}
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Frees the player's native resources. The field is not cleared afterwards.
		if(player != null)
			player.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu, so the action bar shows no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
