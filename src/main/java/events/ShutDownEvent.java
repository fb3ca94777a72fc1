package events;

import chat.state.BaseState;
import statemachine.Event;
import statemachine.ShutDownPayload;
import visitors.EventVisitor;

/**
 * Carries the shutdown payload; the visitor must be a BaseState.
 */
public class ShutDownEvent extends Event {

    public ShutDownPayload payload;

    public ShutDownEvent(ShutDownPayload payload) {
        super("ShutDownEvent");
        this.payload = payload;
    }

    @Override
    public void dispatch(EventVisitor chatState) {
        ((BaseState) chatState).handleShutDown(this);
    }
}
