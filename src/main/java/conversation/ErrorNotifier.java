/*
 * Turns task outcomes into state events: notifyError sends a TaskFailedEvent carrying the task
 * type, error and exception, and sendEvent a success event, both tagged with taskName. Each goes
 * through the listener, which is cast to ConversationDispatcher on every call.
 */
package conversation;

import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

import app.events.SecondaryTaskSuccessEvent;
import app.events.TaskFailedEvent;
import app.events.TaskSuccessEvent;

import chat.state.BaseState;
import chat.state.StateHolder;

import statemachine.StateEvent;

public class ErrorNotifier {

  /**
   * Must be a ConversationDispatcher, or both methods throw ClassCastException.
   */
  public StateHolder<BaseState> listener;
  public String taskName;
  // When set, success is reported as a secondary task success.
  public boolean useFallback = false;


  public ErrorNotifier(StateHolder<BaseState> listener, String task) {
    this.listener = listener;
    this.taskName = task;
  }

  /**
   * The listener must be a ConversationDispatcher, or this cast throws ClassCastException.
   */
  public void notifyError(TaskType taskType, LpError error, Exception e) {
    ((ConversationDispatcher) listener).dispatch(new TaskFailedEvent(taskName, taskType, error, e));
  }

  public void sendEvent() {
    // With useFallback false a plain TaskSuccessEvent is sent; with it true a
    // SecondaryTaskSuccessEvent with the same name.
    StateEvent event = (useFallback) ?
                      new SecondaryTaskSuccessEvent(taskName) :
                      new TaskSuccessEvent(taskName);

    ((ConversationDispatcher) listener).dispatch(event);
  }
}
