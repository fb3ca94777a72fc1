package syvania.communication;

/**
 * Thrown when a request cannot be made because the device has no network.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
