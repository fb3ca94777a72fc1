package steps;

import callbacks.Callback;
import listeners.StepCallback;
import results.CallbackResult;

/**
 * One layer of the SDK's logout. The infra runs execute, then logout; when logout completes it
 * cleans up, reports to getResult and shuts the layer down.
 */
public abstract class LogoutStep {
    public abstract CallbackResult getResult();

    public abstract void execute();

    public abstract void cleanup();

    public abstract void logout(StepCallback callback);

    public abstract void shutdown(Callback callback);
}
