package events;

import chat.state.BaseState;
import statemachine.Event;
import visitors.EventVisitor;

public class ShutDownCompletedEvent extends Event {
    public ShutDownCompletedEvent() {
        super("ShutDownCompletedEvent");
    }

    /**
     * Carries no data; only a BaseState visitor can handle it.
     */
    @Override
    public void dispatch(EventVisitor chatState) {
        ((BaseState) chatState).handleShutDownCompleted(this);
    }
}
