/*
 * A state-machine event that asks a BaseState to log out and carries the reason payload.
 */
package events;

import chat.state.BaseState;
import statemachine.Event;
import statemachine.LogoutPayload;
import visitors.EventVisitor;

public class LogoutEvent extends Event {

    /**
     * The constructor does not set forceLogout (defaults to false) or initEvent (starts null), so
     * callers assign them afterwards.
     */
    public boolean forceLogout;
    public LogoutPayload logoutReason;
    public InitEvent initEvent = null;


    public LogoutEvent(LogoutPayload logoutReason) {
        super("LogoutEvent");
        this.logoutReason = logoutReason;
    }

    /**
     * The visitor must be a BaseState.
     */
    @Override
    public void dispatch(EventVisitor state) {
        ((BaseState) state).handleLogout(this);
    }
}
