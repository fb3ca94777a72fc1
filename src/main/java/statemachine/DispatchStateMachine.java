package statemachine;

import java.util.ArrayList;
import java.util.List;

import app.logging.EvdeDex;
import conversation.ConversationDispatcher;
import conversation.ErrorNotifier;
import csds.tasks.ConversationsTask;
import csds.tasks.CsdsTask;
import csds.tasks.IdpTask;
import csds.tasks.ServiceTask;
import csds.tasks.SocketTask;
import messaging2.MessagingController;

/**
 * Runs the steps of connecting a brand, one after the other: the service lookup, the consumer's
 * authentication, opening the socket and subscribing to the consumer's conversations. Each step
 * reports to the brand's state machine, which calls next() or stop().
 */
public class DispatchStateMachine {
    public final MessagingController context;
    public final ConversationDispatcher dispatcher;
    private final List<ServiceTask> tasks = new ArrayList<>();
    private int index = -1;

    public DispatchStateMachine(MessagingController context, ConversationDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    public boolean isIdle() {
        return index < 0;
    }

    public void start() {
        String brandId = dispatcher.host.brandId;
        tasks.clear();
        tasks.add(new CsdsTask(context.getContext(), context.accountsController, brandId));
        tasks.add(new IdpTask(context, brandId));
        tasks.add(new SocketTask(context, brandId));
        tasks.add(new ConversationsTask(context, brandId));
        for (ServiceTask task : tasks) {
            task.brandId = brandId;
            task.errorNotifier = new ErrorNotifier(dispatcher, task.getTag());
        }
        index = 0;
        run();
    }

    /**
     * Moves on after the named step succeeded; true once every step has.
     */
    public boolean next(String taskName) {
        if (index < 0 || !tasks.get(index).getTag().equals(taskName)) {
            EvdeDex.debug("DispatchStateMachine", "Ignoring success of " + taskName);
            return false;
        }
        index++;
        if (index == tasks.size()) {
            index = -1;
            return true;
        }
        run();
        return false;
    }

    public void stop() {
        index = -1;
    }

    private void run() {
        ServiceTask task = tasks.get(index);
        EvdeDex.debug("DispatchStateMachine", dispatcher.host.brandId + ": running " + task.getTag());
        task.execute();
    }
}
