/*
 * Construction stores the action list and listener, builds the adapter and registers it at once.
 * register and unregister flip active and add or remove the adapter on LocalBroadcastManager. The
 * adapter reads the enclosing registry's listener on every broadcast.
 */
package app.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdedex.infra.Infra;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers one adapter through LocalBroadcastManager for every action in the list and forwards
 * each broadcast to the listener.
 */
public class ReceiverRegistry {
    public boolean active;
    public ReceiverAdapter receiver;
    public List<String> actions;
    public ReceiverListener listener;

    public ReceiverRegistry(ActionFilters filters, ReceiverListener listener, ReceiverConfig config) {
        // The filters' own list is kept, so actions added to it later are picked up by the next
        // register call.
        this.actions = filters.actions;
        this.listener = listener;
        this.receiver = new ReceiverAdapter();
        register();
    }

    public void register() {
        this.active = true;
        ReceiverAdapter adapter = this.receiver;
        // Each action gets its own IntentFilter; an empty list registers nothing.
        for (String action : this.actions) {
            adapter.broadcastManager.registerReceiver(adapter, new IntentFilter(action));
        }
    }

    public void unregister() {
        this.active = false;
        ReceiverAdapter adapter = this.receiver;
        // A single call removes the adapter for all of its actions.
        adapter.broadcastManager.unregisterReceiver(adapter);
    }

    /**
     * Starts with an empty list that callers fill before building the registry.
     */
    public static class ActionFilters {
        public List<String> actions;

        public ActionFilters() {
            this.actions = new ArrayList<>();
        }
    }

    public interface ReceiverListener {
        void onReceive(Context context, Intent intent);
    }

    public class ReceiverAdapter extends BroadcastReceiver {
        public LocalBroadcastManager broadcastManager;

        public ReceiverAdapter() {
            // Needs Infra's context to be available when the adapter is built.
            this.broadcastManager = LocalBroadcastManager.getInstance(Infra.instance.getContext());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            listener.onReceive(context, intent);
        }
    }
}
