/*
 * Wraps one OkHttp WebSocket. open starts the connection with the token in a jwt Authorization
 * header and passes the socket's callbacks to a Listener. Meanwhile the state field moves through
 * CONNECTING, OPEN, CLOSING, CLOSED or ERROR. send and close check that state, so they do nothing
 * useful before open has been called.
 */
package socket;

import java.util.concurrent.TimeUnit;

import app.logging.EvdeDex;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One messaging socket, opened with the consumer's token.
 */
public class SocketConnection {

    /**
     * Told what happens to the socket.
     */
    public interface Listener {
        void onOpen();

        void onMessage(String text);

        void onClosed(int code, String reason);

        void onFailure(Throwable t);
    }

    public enum SocketState {
        INIT,
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED,
        ERROR
    }

    /**
     * One client is shared by every connection, so all sockets use its thread pool and settings.
     * The 30-second ping keeps idle sockets alive and lets OkHttp fail a socket whose peer stops
     * answering.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    public final String url;
    private WebSocket webSocket;
    /**
     * volatile because OkHttp's listener callbacks write it on OkHttp's threads, while getState,
     * send and close read it on the caller's thread.
     */
    private volatile SocketState state = SocketState.INIT;

    public SocketConnection(String url) {
        this.url = url;
    }

    public SocketState getState() {
        return state;
    }

    /**
     * Each call replaces webSocket with a new socket, and CONNECTING is set before the handshake
     * starts.
     */
    public void open(String token, final Listener listener) {
        state = SocketState.CONNECTING;
        Request request = new Request.Builder().url(url).header("Authorization", "jwt " + token).build();
        EvdeDex.debug("SocketHandler", "openConnection " + url);
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                state = SocketState.OPEN;
                listener.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                state = SocketState.CLOSING;
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                state = SocketState.CLOSED;
                listener.onClosed(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                state = SocketState.ERROR;
                EvdeDex.warning("SocketHandler", "Socket failure on " + url, t);
                listener.onFailure(t);
            }
        });
    }

    /**
     * Returns false without sending unless the socket is OPEN. While it is open, OkHttp's send
     * still returns false once its outgoing queue is full or the socket is closing.
     */
    public boolean send(String text) {
        return state == SocketState.OPEN && webSocket.send(text);
    }

    public void close() {
        // Only an open or connecting socket is closed, with the normal-closure code 1000. The
        // state becomes CLOSED when OkHttp reports the close.
        if (webSocket != null && (state == SocketState.OPEN || state == SocketState.CONNECTING)) {
            state = SocketState.CLOSING;
            webSocket.close(1000, "closed by consumer");
        }
    }
}
