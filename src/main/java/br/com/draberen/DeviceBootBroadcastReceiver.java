/*
 * Reacts to each broadcast delivered to it by starting StartEventsOnBootIntentService and then
 * passing the context to UpdateEventsReceiver.setUpdaterService.
 */
package br.com.draberen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceBootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DEVICE_BOOT_BROADCAST_RECEIVER";
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, StartEventsOnBootIntentService.class);
        context.startService(i);

        UpdateEventsReceiver.setUpdaterService(context);

    }
}
