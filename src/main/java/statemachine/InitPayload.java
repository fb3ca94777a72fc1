package statemachine;

/**
 * The work an InitEvent carries.
 */
public interface InitPayload {
    void run();
}
