package events;

import chat.state.ChatState2;
import statemachine.Event;
import statemachine.LogoutPayload;
import visitors.EventVisitor;

/**
 * forceLogout starts false and initEvent starts null; both are set after construction.
 */
public class LogoutEvent extends Event {

    public boolean forceLogout;
    public LogoutPayload logoutReason;
    public InitEvent initEvent = null;


    public LogoutEvent(LogoutPayload logoutReason) {
        super("LogoutEvent");
        this.logoutReason = logoutReason;
    }

    /**
     * The visitor must be a ChatState2.
     */
    @Override
    public void dispatch(EventVisitor state) {
        ((ChatState2) state).handleLogout(this);
    }
}
