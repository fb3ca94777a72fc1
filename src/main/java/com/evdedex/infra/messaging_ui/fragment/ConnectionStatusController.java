package com.evdedex.infra.messaging_ui.fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvador.android.youraccount.R;

import app.chat.ui.ConnectionStatusRunnable;
import app.logging.EvdeDex;
import app.network2.ReceiverRegistry;

/**
 * The bar above the conversation that tells the consumer about the connection: connecting
 * (shown only when it takes a while), not connected, error, and a short "connected" once it is
 * back. State: 0 none, 1 connected, 2 connecting (not shown yet), 3 connecting, 4 not
 * connected, 5 error.
 */
public class ConnectionStatusController extends AppCompatTextView {
    /**
     * How long connecting may take before the bar says so, and how long "connected" stays (ms).
     */
    public static final int SHOW_DELAY_MS = 1500;

    public int state;
    public ReceiverRegistry b;
    public ConversationFragmentCallbacks listener;
    public final Runnable d = new ConnectionStatusRunnable(this, 1);
    public final Runnable e = new ConnectionStatusRunnable(this, 0);

    public ConnectionStatusController(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides the "connected" bar, unless the state changed since.
     */
    public static void hideConnected(ConnectionStatusController connectionStatusController) {
        if (connectionStatusController.state == 1) {
            connectionStatusController.setVisibility(GONE);
            if (connectionStatusController.listener != null) {
                connectionStatusController.listener.onConnectionBarChanged(false, null);
            }
        }
    }

    /**
     * Shows the bar for the current state.
     */
    public void updateView() {
        EvdeDex.debug("ConnectionStatusController", "updateView - state = " + this.state);
        removeCallbacks(this.e);
        int text;
        int color;
        switch (this.state) {
            case 1:
                text = R.string.lp_connection_status_connected;
                color = R.color.lp_connection_status_connected_color;
                postDelayed(this.e, SHOW_DELAY_MS);
                break;
            case 3:
                text = R.string.lp_connection_status_connecting;
                color = R.color.lp_connection_status_connecting_color;
                break;
            case 4:
                text = R.string.lp_connection_status_not_connected;
                color = R.color.lp_connection_status_not_connected_color;
                break;
            case 5:
                text = R.string.lp_connection_status_error;
                color = R.color.lp_connection_status_not_connected_color;
                break;
            default:
                setVisibility(GONE);
                return;
        }
        String status = getResources().getString(text);
        setText(status);
        setBackgroundColor(getResources().getColor(color));
        setVisibility(VISIBLE);
        if (this.listener != null) {
            this.listener.onConnectionBarChanged(true, status);
        }
    }

    /**
     * Connected: says so briefly, only if the bar was showing a problem.
     */
    public void onConnected() {
        removeCallbacks(this.d);
        boolean wasShown = this.state >= 3;
        this.state = 1;
        if (wasShown) {
            updateView();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Not connected: connecting when a connection is expected (shown after SHOW_DELAY_MS), else
     * not connected.
     */
    public void h(boolean connecting) {
        removeCallbacks(this.d);
        if (connecting) {
            if (this.state != 3) {
                this.state = 2;
                postDelayed(this.d, SHOW_DELAY_MS);
            }
        } else {
            this.state = 4;
            updateView();
        }
    }
}
