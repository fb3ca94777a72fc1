/*
 * Event named "ServiceOnEvent"; accept calls ForwardingListener.onServiceOn, so a state that is
 * not a ForwardingListener throws ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class ServiceOnEvent extends StateEvent {

    public ServiceOnEvent() {
        super("ServiceOnEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onServiceOn(this);
    }
}
