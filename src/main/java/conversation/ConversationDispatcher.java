package conversation;

import android.os.Handler;
import android.os.Looper;

import app.account.AccountHost;
import app.logging.EvdeDex;
import chat.state.BaseState;
import chat.state.StateHolder;
import messaging2.MessagingController;
import statemachine.DispatchStateMachine;
import statemachine.StateEvent;

/**
 * A brand's connection state machine. Events are handed, in order and on the main thread, to the
 * current state (listener); state runs the connect steps and activeState tells whether the socket
 * is connected.
 */
public class ConversationDispatcher implements StateHolder<BaseState> {
    public final MessagingController context;
    public final AccountHost host;
    public Object state;
    public final ConnectionState activeState = new ConnectionState();
    public ForwardingListener listener;
    public long backgroundTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ConversationDispatcher(MessagingController context, AccountHost host) {
        this.context = context;
        this.host = host;
        this.state = new DispatchStateMachine(context, this);
        this.listener = new ForwardingListeners.IdleListener(this);
    }

    public void dispatch(final StateEvent event) {
        handler.post(() -> {
            EvdeDex.debug("AmsConnection", host.brandId + ": " + event + " in state " + listener);
            event.accept(listener);
        });
    }

    /**
     * Makes the given state the current one.
     */
    public void moveTo(ForwardingListener next) {
        EvdeDex.debug("AmsConnection", host.brandId + ": " + listener + " -> " + next);
        listener.onStop();
        listener = next;
        next.onStart();
    }
}
