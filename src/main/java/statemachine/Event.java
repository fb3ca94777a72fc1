package statemachine;

import visitors.EventVisitor;

/**
 * An event of the infra's state machine, handed to the current state.
 */
public abstract class Event {
    public final String name;

    public Event(String name) {
        this.name = name;
    }

    public abstract void dispatch(EventVisitor state);

    @Override
    public String toString() {
        return name;
    }
}
