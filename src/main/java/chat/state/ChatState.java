package chat.state;

/**
 * A state of one of the SDK's state machines.
 */
public interface ChatState {
}
