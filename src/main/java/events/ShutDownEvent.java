package events;

import chat.state.ChatState2;
import statemachine.Event;
import statemachine.ShutDownPayload;
import visitors.EventVisitor;

/**
 * Carries the shutdown payload; the visitor must be a ChatState2.
 */
public class ShutDownEvent extends Event {

    public ShutDownPayload payload;

    public ShutDownEvent(ShutDownPayload payload) {
        super("ShutDownEvent");
        this.payload = payload;
    }

    @Override
    public void dispatch(EventVisitor chatState) {
        ((ChatState2) chatState).handleShutDown(this);
    }
}
