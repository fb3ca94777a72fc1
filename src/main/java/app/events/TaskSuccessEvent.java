/*
 * Event routed to ForwardingListener.onTaskSuccess that carries the string id passed to its only
 * constructor, held in a public, reassignable field.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class TaskSuccessEvent extends StateEvent {
    public String taskId;

    public TaskSuccessEvent(String taskId) {
        super("TaskSuccessEvent");
        this.taskId = taskId;
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onTaskSuccess(this);
    }
}
