package com.evdedex.infra.messaging_ui.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.logging.EvdeDex;

/**
 * Keeps the app's process running while the consumer is in another app for the conversation (a
 * picker, the camera, a chooser, the date picker); the conversation screen starts it on stop and
 * stops it when it is back.
 */
public class ConversationInBackgroundService extends Service {
    public String brandId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.brandId = intent != null ? intent.getStringExtra("bundle_brand_id") : null;
        EvdeDex.debug("ConversationInBackgroundService", "onStartCommand: brandId = " + this.brandId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
