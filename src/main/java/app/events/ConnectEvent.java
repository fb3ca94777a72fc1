/*
 * Event that accept routes to ForwardingListener.onConnect, carrying a reconnect flag that stays
 * false unless the boolean constructor sets it.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class ConnectEvent extends StateEvent {
    public boolean reconnect = false;

    public ConnectEvent() {
        super("ConnectEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onConnect(this);
    }

    public ConnectEvent(boolean reconnect) {
        // Chaining to this() sets the event name before the flag is assigned.
        this();
        this.reconnect = reconnect;
    }
}
