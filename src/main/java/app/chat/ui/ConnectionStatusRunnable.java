package app.chat.ui;

import com.evdedex.infra.messaging_ui.fragment.ConnectionStatusController;

/**
 * Kind 0 hands the controller to its static hideConnected; any other kind runs the state check below.
 */
public final class ConnectionStatusRunnable implements Runnable {
    public final int kind;
    public final ConnectionStatusController controller;

    public ConnectionStatusRunnable(ConnectionStatusController connectionStatusController, int i) {
        this.kind = i;
        this.controller = connectionStatusController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ConnectionStatusController.hideConnected(this.controller);
                return;
            default:
                ConnectionStatusController connectionStatusController = this.controller;
                int i = connectionStatusController.state;
                // Acts only when the state is exactly 2, so a repeated or late run changes
                // nothing.
                if (i != 2) {
                    return;
                }
                // Advance the state from 2 to 3 before refreshing
                connectionStatusController.state = 3;
                connectionStatusController.updateView();
                return;
        }
    }
}
