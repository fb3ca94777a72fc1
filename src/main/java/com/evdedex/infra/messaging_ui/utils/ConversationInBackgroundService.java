package com.evdedex.infra.messaging_ui.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.logging.EvdeDex;

/**
 * Runs while the conversation screen has handed the user to another app (a picker, a chooser or
 * the date picker), so that the app's process, and with it the conversation's connection, is kept
 * while the screen waits for the result. The screen starts it on stop and stops it on resume.
 */
public class ConversationInBackgroundService extends Service {

    /** The brand whose conversation is kept ("bundle_brand_id"). */
    public String brandId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            brandId = intent.getStringExtra("bundle_brand_id");
        }
        EvdeDex.debug("ConversationInBackgroundService", "keeping the conversation of " + brandId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
