/*
 * Schedules alarms through AlarmManager that broadcast back to this receiver, and when one fires
 * it opens AlarmeEventoActivity with the event's details. setEventoAlarm parses the event's date
 * and hour, skips events already past, packs every event field except the code into the broadcast
 * intent, and uses the event code as the PendingIntent request code. onReceive copies those same
 * extras into an activity intent, adds "isAlarm" and starts the activity while holding a screen
 * wake lock. cancelEventoAlarm rebuilds a matching PendingIntent from the code alone, while
 * SetAlarm, setOnetimeTimer and CancelAlarm all share request code 0.
 */
package br.com.draberen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import br.com.draberen.bean.Evento;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	
	//TODO fazer a merda de uma classe que cuida das parada de alarm...
	private static final String TAG = "AlarmManagerBroadcastReceiver";

	/**
	 * Extra key set to TRUE for one-shot alarms and FALSE for the repeating one.
	 */
	final public static String ONE_TIME = "onetime";
	
	/**
	 * Runs for every alarm this class schedules. A missing extra comes back as null from
	 * getStringExtra and is forwarded as null.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		//Pego os dados do evento para passar para a proxima activity
		String even_usua = intent.getStringExtra(AlarmeEventoActivity.EVEN_USUA);
		String even_titu = intent.getStringExtra(AlarmeEventoActivity.EVEN_TITU);
		String even_desc = intent.getStringExtra(AlarmeEventoActivity.EVEN_DESC);
		String even_loca = intent.getStringExtra(AlarmeEventoActivity.EVEN_LOCA);
		String even_ende = intent.getStringExtra(AlarmeEventoActivity.EVEN_ENDE);
		String even_cidd = intent.getStringExtra(AlarmeEventoActivity.EVEN_CIDD);
		String even_data = intent.getStringExtra(AlarmeEventoActivity.EVEN_DATA);
		String even_hora = intent.getStringExtra(AlarmeEventoActivity.EVEN_HORA);
		String even_valo = intent.getStringExtra(AlarmeEventoActivity.EVEN_VALO);
		String even_orga = intent.getStringExtra(AlarmeEventoActivity.EVEN_ORGA);
		String even_mail = intent.getStringExtra(AlarmeEventoActivity.EVEN_MAIL);
		String even_fone = intent.getStringExtra(AlarmeEventoActivity.EVEN_FONE);
		String even_imag = intent.getStringExtra(AlarmeEventoActivity.EVEN_IMAG);
		//Pega o gerenciador de energia
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		//Aquire a wakelock
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "YOUR TAG");
		// SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on before the activity
		// is launched.
		wl.acquire();
		
		Intent i = new Intent(context, AlarmeEventoActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's Context, which
		// is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		i.putExtra(AlarmeEventoActivity.EVEN_USUA, even_usua);
		i.putExtra(AlarmeEventoActivity.EVEN_TITU, even_titu);
		i.putExtra(AlarmeEventoActivity.EVEN_DESC, even_desc);
		i.putExtra(AlarmeEventoActivity.EVEN_LOCA, even_loca);
		i.putExtra(AlarmeEventoActivity.EVEN_ENDE, even_ende);
		i.putExtra(AlarmeEventoActivity.EVEN_CIDD, even_cidd);
		i.putExtra(AlarmeEventoActivity.EVEN_DATA, even_data);
		i.putExtra(AlarmeEventoActivity.EVEN_HORA, even_hora);
		i.putExtra(AlarmeEventoActivity.EVEN_VALO, even_valo);
		i.putExtra(AlarmeEventoActivity.EVEN_ORGA, even_orga);
		i.putExtra(AlarmeEventoActivity.EVEN_MAIL, even_mail);
		i.putExtra(AlarmeEventoActivity.EVEN_FONE, even_fone);
		i.putExtra(AlarmeEventoActivity.EVEN_IMAG, even_imag);

		i.putExtra("isAlarm", true);
		context.startActivity(i);
		    
		wl.release();
	}

	/**
	 * Fires now and then every 5 * 1000 = 5000 ms, with request code 0. Flags 0 reuse an existing
	 * PendingIntent for code 0 as it is, keeping its old extras.
	 */
	public void SetAlarm(Context context)
	{
	    AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    i.putExtra(ONE_TIME, Boolean.FALSE);
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
	    // Repete a cada 5 segundos
	    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5*1000, pi); 
	}

	/**
	 * PendingIntent matching ignores extras, so this code-0 intent cancels the alarm from SetAlarm
	 * or from setOnetimeTimer, whichever was set last.
	 */
	public void CancelAlarm(Context context)
	{
	    Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.cancel(sender);
	}

	public void setOnetimeTimer(Context context){
	    AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    i.putExtra(ONE_TIME, Boolean.TRUE);
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
	    // One-shot alarm 10000 ms, or 10 seconds, after the current time, also on request code 0.
	    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10000), pi);
	}
	
	public void setEventoAlarm(Context context, Evento evento){
		// The pattern expects the date in yyyy-MM-dd form directly followed by the hour in HH:mm
		// form, with no separator. Any text after the minutes, such as seconds, is left unparsed
		// and ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm", new Locale("pt-BR"));
		long eventTime;
		try {
			eventTime = sdf.parse(evento.getEven_data()+ evento.getEven_hora()).getTime(); 
		} catch (ParseException e) {
			Log.e(TAG, "Não foi possivel obter a data do evento "+ evento.getEven_codi()+ " para gravar");
			return;
		}
		// An event time equal to or earlier than now schedules nothing.
		if (System.currentTimeMillis() >= eventTime){
			Log.i(TAG, "O evento "+ evento.getEven_codi()+" já foi!");
			return;
		}

		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    i.putExtra(ONE_TIME, Boolean.TRUE);
	    i.putExtra(AlarmeEventoActivity.EVEN_USUA, evento.getEven_usua());
		i.putExtra(AlarmeEventoActivity.EVEN_TITU, evento.getEven_titu());
		i.putExtra(AlarmeEventoActivity.EVEN_DESC, evento.getEven_desc());
		i.putExtra(AlarmeEventoActivity.EVEN_LOCA, evento.getEven_loca());
		i.putExtra(AlarmeEventoActivity.EVEN_ENDE, evento.getEven_ende());
		i.putExtra(AlarmeEventoActivity.EVEN_CIDD, evento.getEven_cidd());
		i.putExtra(AlarmeEventoActivity.EVEN_DATA, evento.getEven_data());
		i.putExtra(AlarmeEventoActivity.EVEN_HORA, evento.getEven_hora());
		i.putExtra(AlarmeEventoActivity.EVEN_VALO, evento.getEven_valo());
		i.putExtra(AlarmeEventoActivity.EVEN_ORGA, evento.getEven_orga());
		i.putExtra(AlarmeEventoActivity.EVEN_MAIL, evento.getEven_mail());
		i.putExtra(AlarmeEventoActivity.EVEN_FONE, evento.getEven_fone());
		i.putExtra(AlarmeEventoActivity.EVEN_IMAG, evento.getEven_imag());
		
	    // The event code is the request code, so each event gets its own PendingIntent. A
	    // non-numeric code throws NumberFormatException. FLAG_UPDATE_CURRENT gives an existing
	    // PendingIntent for the same code this event's extras, and am.set replaces its trigger time.
	    PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(evento.getEven_codi()), i, PendingIntent.FLAG_UPDATE_CURRENT);
	    am.set(AlarmManager.RTC_WAKEUP, eventTime, pi);
	    
	}
	

	/**
	 * Only the request code and target class must match the alarm set by setEventoAlarm, because
	 * extras are ignored in matching. If no alarm exists for the code, cancel does nothing.
	 */
	public void cancelEventoAlarm(Context context, int even_codi){
	    AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    i.putExtra(ONE_TIME, Boolean.TRUE);
	    PendingIntent pi = PendingIntent.getBroadcast(context, even_codi, i, 0);
	    am.cancel(pi);
	}
	
}
