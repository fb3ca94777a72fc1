package app.events;

import chat.state.ChatState2;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class NetworkAvailableEvent extends StateEvent {

    public NetworkAvailableEvent() {
        super("NetworkAvailableEvent");
    }

    /**
     * The state must implement ForwardingListener, or this cast throws ClassCastException.
     */
    @Override
    public void accept(ChatState2 t) {
        ((ForwardingListener) t).onNetworkAvailable(this);
    }
}
