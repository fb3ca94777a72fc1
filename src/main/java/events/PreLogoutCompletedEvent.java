package events;

import chat.state.ChatState2;
import statemachine.Event;
import visitors.EventVisitor;

public class PreLogoutCompletedEvent extends Event {
    public PreLogoutCompletedEvent() {
        super("PreLogoutCompletedEvent");
    }

    /**
     * Carries no data; only a ChatState2 visitor can handle it.
     */
    @Override
    public void dispatch(EventVisitor state) {
        ((ChatState2) state).handlePreLogoutCompleted(this);
    }
}
