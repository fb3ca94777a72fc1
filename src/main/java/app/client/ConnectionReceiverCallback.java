package app.client;

import android.content.Context;
import android.content.Intent;

import app.account.AccountHost;
import app.chat.ui.FlowLog;
import app.events.NetworkAvailableEvent;
import app.events.NetworkLostEvent;
import app.logging.EvdeDex;
import app.network2.ReceiverRegistry;
import com.evdedex.infra.log.FlowTags;

/**
 * Tells every brand's connection that the network came or went (the connection broadcasts'
 * branch of the SDK's shared receiver callback).
 */
public final class ConnectionReceiverCallback implements ReceiverRegistry.ReceiverListener {
    public final AmsConnectionManager manager;

    public ConnectionReceiverCallback(AmsConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        EvdeDex.debug("ConnectionsController", "-----Broadcast----- " + action);
        // A null action is ignored, and so is any action other than the two connection actions.
        if ("CONNECTION_CONNECTED".equals(action)) {
            for (AccountHost host : manager.brands.values()) {
                FlowLog.appendAndLog(new StringBuilder("networkAvailable: brand "), host.brandId, "AmsConnection", FlowTags.LOGIN);
                host.dispatcher.dispatch(new NetworkAvailableEvent());
            }
        } else if ("CONNECTION_DISCONNECTED".equals(action)) {
            for (AccountHost host : manager.brands.values()) {
                FlowLog.appendAndLog(new StringBuilder("networkLost: brand "), host.brandId, "AmsConnection", FlowTags.LOGIN);
                host.dispatcher.dispatch(new NetworkLostEvent());
            }
        }
    }
}
