package syvania.beans;

/**
 * A message the communication manager can send: its type and its JSON forms, whole and with the
 * secure fields left out for logging.
 */
public interface Request {

    String getRequestType();

    String toJsonString();

    String toFilteredJsonString();
}
