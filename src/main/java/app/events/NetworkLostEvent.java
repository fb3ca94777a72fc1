/*
 * Event named "NetworkLostEvent"; accept calls ForwardingListener.onNetworkLost, so a state that
 * is not a ForwardingListener throws ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class NetworkLostEvent extends StateEvent {

    public NetworkLostEvent() {
        super("NetworkLostEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onNetworkLost(this);
    }
}
