/*
 * Keeps one SocketConnection per URL and one process-wide instance from getInstance. post tracks a
 * request that has a response handler under its accountKey and sends it on its URL's socket;
 * handleMessage, fed by every socket open creates, routes an answer by its reqId to that request's
 * handler and any other message to registry by type. When a socket ends or is closed, dropPending
 * tells each request still waiting on that URL it is lost.
 */
package app.events;

import com.evdedex.infra.network.socket.SocketResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.logging.EvdeDex;
import request.BaseRequest;
import socket.SocketConnection;

/**
 * The SDK's messaging sockets, one per brand URL. Requests posted here are sent on their URL's
 * socket; each answer goes to its request's response handler, and each notification to the
 * handler registered for its type.
 */
public class EventBus {

    /**
     * The handlers of notifications, by type. handler takes the type it names in getType().
     */
    public static class Registry {
        /**
         * Checked before the map in find, so a handler set here wins over one registered for the
         * same type.
         */
        public SocketResponseHandler handler;
        private final Map<String, SocketResponseHandler> handlers = new ConcurrentHashMap<>();

        public void register(SocketResponseHandler notificationHandler) {
            // Keyed by the handler's own type; registering a second handler of that type replaces
            // the first.
            handlers.put(notificationHandler.getType(), notificationHandler);
        }

        SocketResponseHandler find(String type) {
            if (handler != null && type.equals(handler.getType())) {
                return handler;
            }
            return handlers.get(type);
        }
    }

    private static EventBus instance;

    public final Registry registry = new Registry();
    private final Map<String, SocketConnection> sockets = new ConcurrentHashMap<>();
    private final Map<Integer, BaseRequest> pending = new ConcurrentHashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    /**
     * Opens the socket for the URL; the listener is told what happens to it.
     */
    public void open(final String url, String token, final SocketConnection.Listener listener) {
        // Closing first takes the URL's old socket out of the map, so its later close or failure
        // callbacks are not passed on, and its waiting requests are reported lost.
        close(url);
        final SocketConnection connection = new SocketConnection(url);
        sockets.put(url, connection);
        connection.open(token, new SocketConnection.Listener() {
            @Override
            public void onOpen() {
                listener.onOpen();
            }

            @Override
            public void onMessage(String text) {
                handleMessage(text);
                listener.onMessage(text);
            }

            @Override
            public void onClosed(int code, String reason) {
                if (ended()) {
                    listener.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (ended()) {
                    listener.onFailure(t);
                }
            }

            /**
             * Only the URL's current socket reports its end; one replaced or closed by the SDK
             * itself does not.
             */
            private boolean ended() {
                // The two-argument remove succeeds only while this connection is still the one
                // mapped to url, so the end is reported at most once.
                if (sockets.remove(url, connection)) {
                    dropPending(url);
                    return true;
                }
                return false;
            }
        });
    }

    public void close(String url) {
        if (url == null) {
            return;
        }
        // Removed before closing, so the connection's own onClosed finds it gone and stays silent.
        SocketConnection connection = sockets.remove(url);
        if (connection != null) {
            connection.close();
            dropPending(url);
        }
    }

    public boolean isOpen(String url) {
        SocketConnection connection = url == null ? null : sockets.get(url);
        return connection != null && connection.getState() == SocketConnection.SocketState.OPEN;
    }

    /**
     * Sends the request on its socket. When the socket is not open, its handler is told at once
     * that the request is lost.
     */
    @SuppressWarnings("unchecked")
    public void post(BaseRequest request) {
        SocketConnection connection = request.socketUrl == null ? null : sockets.get(request.socketUrl);
        String data = request.getData();
        SocketResponseHandler handler = request.getResponseHandler();
        if (handler != null) {
            // Tracked before sending so an answer that comes back quickly finds its request;
            // requests without a handler are never tracked.
            pending.put(request.accountKey, request);
        }
        EvdeDex.debug("SocketHandler", "Sending " + request.getName() + " #" + request.accountKey);
        // A missing socket and a refused send are treated alike: the request is untracked and its
        // handler is told it is lost, synchronously inside post.
        if (connection == null || !connection.send(data)) {
            EvdeDex.warning("SocketHandler", "Socket not open, " + request.getName() + " not sent", null);
            pending.remove(request.accountKey);
            if (handler != null) {
                handler.onRequestLost();
            }
        }
    }

    @SuppressWarnings("unchecked")
    void handleMessage(String text) {
        try {
            JSONObject json = new JSONObject(text);
            String type = json.optString("type");
            SocketResponseHandler handler;
            // An answer is matched by reqId (0 when absent) and removed from pending, so a
            // repeated answer finds nothing and returns; a type other than the handler's own is
            // passed to getHandlerFor.
            if ("resp".equals(json.optString("kind"))) {
                BaseRequest request = pending.remove(json.optInt("reqId"));
                if (request == null) {
                    return;
                }
                handler = request.getResponseHandler();
                if (handler != null && !type.equals(handler.getType())) {
                    handler = handler.getHandlerFor(type);
                }
            } else {
                handler = registry.find(type);
            }
            // A handler whose parse returns null gets no handle call.
            if (handler != null) {
                Object data = handler.parse(json);
                if (data != null) {
                    handler.handle(data);
                }
            }
        } catch (JSONException e) {
            EvdeDex.warning("SocketHandler", "Unreadable socket message", e);
        }
    }

    private void dropPending(String url) {
        List<BaseRequest> lost = new ArrayList<>();
        // Iterates a copy of pending and calls handlers only after all removals; every tracked
        // request has a handler, since post tracks only those.
        for (BaseRequest request : new HashMap<>(pending).values()) {
            if (url.equals(request.socketUrl)) {
                lost.add(request);
                pending.remove(request.accountKey);
            }
        }
        for (BaseRequest request : lost) {
            request.getResponseHandler().onRequestLost();
        }
    }
}
