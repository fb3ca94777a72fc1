/*
 * Event named "SecondaryConnectEvent"; accept calls ForwardingListener.onSecondaryConnect, and any
 * state without that interface makes the cast throw ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class SecondaryConnectEvent extends StateEvent {

    public SecondaryConnectEvent() {
        super("SecondaryConnectEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onSecondaryConnect(this);
    }
}
