package events;

import chat.state.BaseState;
import statemachine.Event;
import visitors.EventVisitor;

public class PreLogoutCompletedEvent extends Event {
    public PreLogoutCompletedEvent() {
        super("PreLogoutCompletedEvent");
    }

    /**
     * Carries no data; only a BaseState visitor can handle it.
     */
    @Override
    public void dispatch(EventVisitor state) {
        ((BaseState) state).handlePreLogoutCompleted(this);
    }
}
