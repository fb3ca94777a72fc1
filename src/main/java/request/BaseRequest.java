package request;

import com.evdedex.infra.network.socket.SocketResponseHandler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request sent over a brand's messaging socket. accountKey is the request's id: the service's
 * answer carries it back, which is how the answer finds the request's response handler.
 */
public abstract class BaseRequest<DATA, REQUEST extends BaseRequest> {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public int accountKey = nextId.getAndIncrement();
    public String socketUrl;

    public BaseRequest() {
    }

    public BaseRequest(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public BaseRequest(long requestId) {
        this.accountKey = (int) requestId;
    }

    public abstract String getName();

    /**
     * The text sent on the socket.
     */
    public abstract String getData();

    /**
     * Handles the answer; null when the request expects none.
     */
    public SocketResponseHandler<DATA, REQUEST> getResponseHandler() {
        return null;
    }
}
