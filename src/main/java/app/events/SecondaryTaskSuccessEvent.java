/*
 * Event routed to ForwardingListener.onSecondaryTaskSuccess that carries a string task id. The id
 * is stored exactly as passed and stays in a public, non-final field.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class SecondaryTaskSuccessEvent extends StateEvent {
    public String taskId;

    public SecondaryTaskSuccessEvent(String taskId) {
        super("SecondaryTaskSuccessEvent");
        this.taskId = taskId;
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onSecondaryTaskSuccess(this);
    }
}
