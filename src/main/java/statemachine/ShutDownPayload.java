package statemachine;

/**
 * The work a ShutDownEvent carries.
 */
public interface ShutDownPayload {
    void run();
}
