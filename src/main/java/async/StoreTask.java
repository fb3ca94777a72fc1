package async;

/**
 * A store task run on the data thread; its result goes to the callback, on that thread.
 */
public class StoreTask<T> {

    /**
     * The work of a task; its return value is the task's result.
     */
    public interface Command {
        Object execute();
    }

    /**
     * Receives a task's result.
     */
    public interface EventListener {
        void onResult(Object result);
    }

    public final Command command;
    public EventListener callback;

    public StoreTask(Command command) {
        this.command = command;
    }

    public void execute() {
        BackgroundRunner.run(() -> {
            Object result = command.execute();
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Runs the task on the data thread, waits for it and returns its result; the callback is not
     * told.
     */
    @SuppressWarnings("unchecked")
    public T executeSync() {
        if (Thread.currentThread().getName().equals("SdkDataThread")) {
            return (T) command.execute();
        }
        return (T) BackgroundRunner.runSync(command::execute);
    }
}
