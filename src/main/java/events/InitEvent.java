package events;

import chat.state.ChatState2;
import statemachine.Event;
import statemachine.InitPayload;
import visitors.EventVisitor;

/**
 * Carries the init payload to ChatState2.handleInit.
 */
public class InitEvent extends Event {

    public InitPayload payload;

    public InitEvent(InitPayload payload) {
        super("InitEvent");
        this.payload = payload;
    }

    /**
     * Assumes the visitor is a ChatState2; any other visitor throws ClassCastException.
     */
    @Override
    public void dispatch(EventVisitor state) {
        ((ChatState2) state).handleInit(this);
    }
}
