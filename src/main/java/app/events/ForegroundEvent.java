/*
 * Event named "ForegroundEvent"; accept calls ForwardingListener.onForeground, so a state that is
 * not a ForwardingListener throws ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class ForegroundEvent extends StateEvent {

    public ForegroundEvent() {
        super("ForegroundEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onForeground(this);
    }
}
