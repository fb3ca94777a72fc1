/*
 * Wraps a BroadcastReceiver registered with LocalBroadcastManager for a set of actions and
 * forwards each intent to a BroadcastListener. The builder gathers the actions, and build
 * registers at once because the constructor calls start. start and stop toggle the running flag
 * and register or unregister the inner receiver for every collected action.
 */
package com.evdedex.infra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastReceiver {

    private static final String TAG = LocalBroadcastReceiver.class.getSimpleName();

    private List<String> actions;
    private boolean keepRegistered = false;
    private BroadcastListener listener;
    /**
     * Set by start and cleared only by stop; an unregister triggered inside onReceive leaves it
     * unchanged.
     */
    private boolean running;
    private LPBroadcastReceiver receiver;

    public void stop() {
        running = false;
        receiver.unregister();
    }

    public void start() {
        running = true;
        receiver.registerFilters();
    }

    private LocalBroadcastReceiver(LocalBroadcastReceiverBuilder builder, BroadcastListener listener) {
        this.keepRegistered = builder.keepRegistered;
        this.actions = builder.actions;
        this.listener = listener;

        receiver = new LPBroadcastReceiver();
        // Registration happens here, so a newly built instance is already listening without a
        // separate call to start.
        start();
    }

    public boolean isRunning() {
        return running;
    }

    public class LPBroadcastReceiver extends BroadcastReceiver {

        private LocalBroadcastManager localBroadcastManager;

        public LPBroadcastReceiver() {
            localBroadcastManager = LocalBroadcastManager.getInstance(Infra.instance.getContext());
        }

        public void registerFilters() {
            for (String action : actions) {
                // Each action gets its own IntentFilter; a single unregisterReceiver call removes
                // them all.
                localBroadcastManager.registerReceiver(this, new IntentFilter(action));
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            listener.onBroadcastReceived(context, intent);

            // When keepRegistered is true, the receiver unregisters itself after the first
            // delivered intent; when false, it stays registered until stop.
            if (keepRegistered) {
                unregister();
            }
        }

        public void unregister() {
            localBroadcastManager.unregisterReceiver(this);
        }
    }

    public interface BroadcastListener {
        void onBroadcastReceived(Context context, Intent intent);
    }

    public static class LocalBroadcastReceiverBuilder {
        private List<String> actions = new ArrayList<>();
        private boolean keepRegistered;

        public LocalBroadcastReceiverBuilder addAction(String broadcastAction) {
            actions.add(broadcastAction);
            return this;
        }

        public LocalBroadcastReceiver build(BroadcastListener listener) {
            return new LocalBroadcastReceiver(this, listener);
        }
    }
}
