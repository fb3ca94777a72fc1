package app.chat.ui;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.messaging_ui.fragment.ConnectionStatusController;

import app.logging.EvdeDex;
import app.network2.ReceiverRegistry;

/**
 * The connection broadcasts the conversation screen's connection status bar follows: socket open
 * or ready, start connecting, not ready, disconnected and connection errors.
 */
public final class ConnectionStatusReceiver implements ReceiverRegistry.ReceiverListener {

    public final ConnectionStatusController controller;

    public ConnectionStatusReceiver(ConnectionStatusController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EvdeDex.debug("ConnectionStatusController", "onConnectionChanged - action = " + intent.getAction());
        // getAction() must be non-null in this case. Socket open, and socket ready
        // with a true extra, both lead to onConnected(). Start connecting, not ready and
        // disconnected lead to h(...).
        if (intent.getAction().equals("BROADCAST_SOCKET_OPEN_ACTION")) {
            controller.onConnected();
        } else {
            // After h(true) the checks below still run, but none of them can match the
            // same action.
            if (intent.getAction().equals("BROADCAST_START_CONNECTING")) {
                controller.h(true);
            }
            if (intent.getAction().equals("BROADCAST_KEY_SOCKET_READY_ACTION")) {
                if (intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false)) {
                    controller.onConnected();
                } else {
                    controller.h(false);
                }
            } else {
                if (intent.getAction().equals("BROADCAST_CONNECTING_TO_SERVER_ERROR")) {
                    // The previous state is logged before the state is overwritten with 5, and
                    // updateView() runs after the change.
                    EvdeDex.debug("ConnectionStatusController", "onError - current state = " + controller.state);
                    controller.state = 5;
                    controller.updateView();
                }
                if (intent.getAction().equals("CONNECTION_DISCONNECTED")) {
                    controller.h(false);
                }
            }
        }
    }
}
