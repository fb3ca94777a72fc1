/*
 * Event named "BackgroundTimeoutEvent"; accept hands it to ForwardingListener.onBackgroundTimeout,
 * and the cast throws ClassCastException for any state without that interface.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class BackgroundTimeoutEvent extends StateEvent {

    public BackgroundTimeoutEvent() {
        super("BackgroundTimeoutEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onBackgroundTimeout(this);
    }
}
