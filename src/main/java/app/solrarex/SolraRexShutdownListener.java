/*
 * A shutdown step that logs, completes the listener passed to execute, then completes the listener
 * given at construction if there is one. The caller's listener always runs first.
 */
package app.solrarex;

import app.logging.EvdeDex;

import steps.ShutdownStep;

import callbacks.Callback;

public class SolraRexShutdownListener extends ShutdownStep {

    public final Callback onShutdown;

    public SolraRexShutdownListener(SolraRexInitializer initializer, Callback listener) {
        onShutdown = listener;
    }

    @Override
    public void execute(Callback listener) {
        EvdeDex.debug("SolraRex", "Shutting down...", null);
        listener.onComplete();
        Callback ownListener = onShutdown;
        if (ownListener != null) {
            ownListener.onComplete();
        }
    }
}
