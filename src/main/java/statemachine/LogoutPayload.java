package statemachine;

/**
 * The work a LogoutEvent carries.
 */
public interface LogoutPayload {
    void run();
}
