package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the push SDK's PushManager (no registry serves it under this package, and the push
 * service is not rebuilt). Registering answers as the service would: a registration broadcast to
 * this app, carrying a made-up registration id.
 */
public class PushManager {

    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushManager getInstance(Context context) {
        return new PushManager(context);
    }

    public void onStartup(Context context) {
    }

    public void registerForPushNotifications() {
        Intent intent = new Intent(context.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("REGISTER_EVENT", UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }
}
