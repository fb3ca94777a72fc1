/*
 * Event named "SocketProblemEvent"; accept calls ForwardingListener.onSocketProblem, and any state
 * without that interface makes the cast throw ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class SocketProblemEvent extends StateEvent {

    public SocketProblemEvent() {
        super("SocketProblemEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onSocketProblem(this);
    }
}
