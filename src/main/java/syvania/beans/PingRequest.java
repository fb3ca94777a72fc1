package syvania.beans;

/**
 * The heartbeat sent to the apiHeartbeat servlet before a request when the ping check is on.
 */
public class PingRequest extends BaseRequest {

    public PingRequest() {
        super("ping");
    }
}
