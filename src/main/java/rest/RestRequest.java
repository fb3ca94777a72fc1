package rest;

/**
 * Base of the SDK's requests sent to the messaging service's REST API rather than on its socket.
 */
public abstract class RestRequest {
}
