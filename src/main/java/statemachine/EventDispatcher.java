package statemachine;

import android.os.Handler;
import android.os.Looper;

import app.logging.EvdeDex;
import chat.state.BaseState;

/**
 * The infra's state machine: events are handed, one at a time and in order, to the current state
 * on the main thread.
 */
public class EventDispatcher {
    public BaseState state;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EventDispatcher(BaseState initialState) {
        this.state = initialState;
    }

    public void postEvent(final Event event) {
        handler.post(() -> {
            EvdeDex.debug("StateMachine", "Dispatching " + event + " to " + state);
            event.dispatch(state);
        });
    }
}
