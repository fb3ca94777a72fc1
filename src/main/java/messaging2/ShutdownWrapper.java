/*
 * Chains a messaging controller shutdown after another shutdown step. The caller's callback goes
 * to MessagingController.shutdown and not to the wrapped step, so the caller hears only once both
 * have finished. A progress message is logged through the error logger just before the controller
 * shutdown.
 */
package messaging2;

import callbacks.Callback;

import steps.ShutdownStep;

import app.dispatch3.LogUtils;

public class ShutdownWrapper extends ShutdownStep {
    public final MessagingController owner;
    public final ShutdownStep next;

    @Override
    public void execute(final Callback callback) {
        // Runs the wrapped step first, then shuts the controller down
        next.execute(new Callback() {

            @Override
            public void onComplete() {
                LogUtils.logError("Messaging", "tag", "Shutting down...", "message", "Messaging", "Shutting down...",
                        null);
                MessagingController.shutdown(ShutdownWrapper.this.owner, callback);
            }
        });
    }

    public ShutdownWrapper(MessagingController owner, ShutdownStep next) {
        this.owner = owner;
        this.next = next;
    }
}
