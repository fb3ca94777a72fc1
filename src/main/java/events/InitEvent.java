package events;

import chat.state.BaseState;
import statemachine.Event;
import statemachine.InitPayload;
import visitors.EventVisitor;

/**
 * Carries the init payload to BaseState.handleInit.
 */
public class InitEvent extends Event {

    public InitPayload payload;

    public InitEvent(InitPayload payload) {
        super("InitEvent");
        this.payload = payload;
    }

    /**
     * Assumes the visitor is a BaseState; any other visitor throws ClassCastException.
     */
    @Override
    public void dispatch(EventVisitor state) {
        ((BaseState) state).handleInit(this);
    }
}
