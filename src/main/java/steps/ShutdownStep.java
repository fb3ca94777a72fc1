package steps;

import callbacks.Callback;

/**
 * One layer of the SDK's shutdown; it tells the callback when it is done.
 */
public abstract class ShutdownStep {
    public abstract void execute(Callback callback);
}
