/*
 * Event routed to ForwardingListener.onTaskTimeOut that holds a ServiceTask in a final field. Its
 * TaskType sits in a field that can still be reassigned after construction.
 */
package app.events;

import com.evdedex.messaging.TaskType;

import chat.state.BaseState;

import conversation.ForwardingListener;

import csds.tasks.ServiceTask;

import statemachine.StateEvent;

public class TaskTimeOutEvent extends StateEvent {
    public final ServiceTask task;
    public TaskType taskType;

    public TaskTimeOutEvent(ServiceTask task, TaskType type) {
        super("TaskTimeOutEvent");
        this.task = task;
        this.taskType = type;
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onTaskTimeOut(this);
    }
}
