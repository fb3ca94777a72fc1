package statemachine;

import chat.state.BaseState;

/**
 * An event of a brand's connection state machine, handed to the current state.
 */
public abstract class StateEvent {
    public final String name;

    public StateEvent(String name) {
        this.name = name;
    }

    public abstract void accept(BaseState state);

    @Override
    public String toString() {
        return name;
    }
}
