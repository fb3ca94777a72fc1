/*
 * Event named "SendStateEvent"; accept calls ForwardingListener.onSendState, so a state that is
 * not a ForwardingListener throws ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class SendStateEvent extends StateEvent {

    public SendStateEvent() {
        super("SendStateEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onSendState(this);
    }
}
