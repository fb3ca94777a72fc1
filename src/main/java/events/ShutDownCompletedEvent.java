package events;

import chat.state.ChatState2;
import statemachine.Event;
import visitors.EventVisitor;

public class ShutDownCompletedEvent extends Event {
    public ShutDownCompletedEvent() {
        super("ShutDownCompletedEvent");
    }

    /**
     * Carries no data; only a ChatState2 visitor can handle it.
     */
    @Override
    public void dispatch(EventVisitor chatState) {
        ((ChatState2) chatState).handleShutDownCompleted(this);
    }
}
