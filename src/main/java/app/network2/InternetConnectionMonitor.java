/*
 * Turns system CONNECTIVITY_CHANGE broadcasts into local CONNECTION_CONNECTED or
 * CONNECTION_DISCONNECTED broadcasts, sent only when the connected state actually flips.
 * Construction registers the receiver straight away. registerReceiver seeds the receiver's
 * lastConnected from the current network state and then feeds the sticky intent back through
 * onReceive. The static isNetworkAvailable reads the active network through Infra's application
 * context and is shared by both paths. unregisterReceiver drops the receiver, so a later
 * registerReceiver builds a fresh one.
 */
package app.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.crawler.LocalBroadcastUtils;
import app.dispatch3.LogUtils;
import app.logging.EvdeDex;

import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;

public class InternetConnectionMonitor {
    public ConnectivityReceiver receiver;

    public InternetConnectionMonitor() {
        registerReceiver();
    }

    /**
     * Returns false when there is no app context. Otherwise a network that is connected or still
     * connecting counts as available.
     */
    public static boolean isNetworkAvailable() {
        boolean isConnected = false;
        Context applicationContext = Infra.instance.getContext();
        if (applicationContext != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }
            EvdeDex.logDebugFallback("InternetConnectionService", "isNetworkAvailable: isConnected = " + isConnected);
            EvdeDex.logDebugFallback("InternetConnectionService", "isNetworkAvailable: networkInfo = " + networkInfo);
            return isConnected;
        } else {
            String tag = "InternetConnectionService";
            LogUtils.logError(tag, "tag", "isNetworkAvailable: app context is null!", "message",
                    tag, "isNetworkAvailable: app context is null!", null);
            return false;
        }
    }

    public void registerReceiver() {
        // An existing receiver is reused rather than replaced.
        if (receiver == null) {
            receiver = new ConnectivityReceiver();
            String tag = "InternetConnectionService";
            LogUtils.logError(tag, "tag", "creating new receiver", "message", tag, "creating new receiver", null);
        }

        ConnectivityReceiver connectivityReceiver = receiver;
        Context context = Infra.instance.getContext();
        // Returns the last sticky CONNECTIVITY_CHANGE intent, or null if there is none.
        Intent currentStatus = context.registerReceiver(connectivityReceiver, connectivityReceiver.filter);
        // Seeding first means the following onReceive sees no change and sends nothing. For
        // example, when connected, lastConnected becomes true, onReceive computes true again, and
        // no broadcast goes out.
        connectivityReceiver.lastConnected = isNetworkAvailable();
        // A null intent is ignored by onReceive.
        connectivityReceiver.onReceive(context, currentStatus);
        EvdeDex.logDebugFallback("InternetConnectionService", "RegisteredReceiver, currentStatus = " + currentStatus);
        EvdeDex.logDebugFallback("InternetConnectionService", "RegisteredReceiver, lastConnectionState = " + connectivityReceiver.lastConnected);
    }

    /**
     * IllegalArgumentException, raised when the receiver is not registered, is logged, and
     * receiver is still cleared.
     */
    public void unregisterReceiver() {
        if (receiver != null) {
            String tag = "InternetConnectionService";
            LogUtils.logError(tag, "tag", "un-registering the receiver", "message", tag, "un-registering the receiver", null);
            try {
                Infra.instance.getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException exception) {
                EvdeDex.errorWithCause(tag, ErrorCode.ERR_00000010, "Failed to un-register connection receiver. Reason: ", exception);
            }

            receiver = null;
        }
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Starts false; without the seeding in registerReceiver, the first event on a connected
         * device would broadcast CONNECTION_CONNECTED.
         */
        public boolean lastConnected = false;
        public final IntentFilter filter = new IntentFilter();

        public ConnectivityReceiver() {
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }

        public void onReceive(Context context, Intent intent) {
            if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                boolean isNetworkAvailable = InternetConnectionMonitor.isNetworkAvailable();
                EvdeDex.logDebugFallback("InternetConnectionService", "isConnected " + isNetworkAvailable);
                EvdeDex.logDebugFallback("InternetConnectionService", "lastConnectionState " + lastConnected);
                // Only transitions are broadcast: false to true sends CONNECTION_CONNECTED once,
                // and later true readings send nothing.
                if (lastConnected != isNetworkAvailable) {
                    lastConnected = isNetworkAvailable;
                    if (isNetworkAvailable) {
                        LocalBroadcastUtils.sendBroadcast("CONNECTION_CONNECTED");
                    } else {
                        LocalBroadcastUtils.sendBroadcast("CONNECTION_DISCONNECTED");
                    }

                    EvdeDex.logInfoFallback("InternetConnectionService", "Getting broadcast with action " + intent.getAction() + ", connected = " + lastConnected);
                }
            }
        }
    }
}
