/*
 * Passes completion straight to a wrapped callback; the controller argument is not kept.
 */
package messaging2;

import callbacks.Callback;

public class ForwardingCallback implements Callback {
    public final Callback delegate;

    @Override
    public void onComplete() {
        this.delegate.onComplete();
    }

    public ForwardingCallback(MessagingController controller, Callback delegate) {
        this.delegate = delegate;
    }
}
