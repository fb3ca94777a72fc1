package conversation;

/**
 * Whether a brand's messaging socket is connected.
 */
public class ConnectionState {
    private volatile boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
