/*
 * Event named "NetworkAvailableEvent"; accept calls ForwardingListener.onNetworkAvailable, and any
 * state without that interface makes the cast throw ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class NetworkAvailableEvent extends StateEvent {

    public NetworkAvailableEvent() {
        super("NetworkAvailableEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onNetworkAvailable(this);
    }
}
