/*
 * Event named "BackgroundEvent"; accept calls ForwardingListener.onBackground, so a state that is
 * not a ForwardingListener throws ClassCastException.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class BackgroundEvent extends StateEvent {

    public BackgroundEvent() {
        super("BackgroundEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onBackground(this);
    }
}
