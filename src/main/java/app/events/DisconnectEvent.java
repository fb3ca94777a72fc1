/*
 * Event named "DisconnectEvent"; accept calls ForwardingListener.onDisconnect, so a state that is
 * not a ForwardingListener throws ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class DisconnectEvent extends StateEvent {

    public DisconnectEvent() {
        super("DisconnectEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onDisconnect(this);
    }
}
