/*
 * Event named "ServiceOffEvent"; accept calls ForwardingListener.onServiceOff, so a state that is
 * not a ForwardingListener throws ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class ServiceOffEvent extends StateEvent {

    public ServiceOffEvent() {
        super("ServiceOffEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onServiceOff(this);
    }
}
