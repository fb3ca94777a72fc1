/*
 * Runnable that defers one of two static calls on a stored target: type 0 calls d3_2.a with it,
 * and every other type calls d3_2.b.
 */
package app.dispatch2;

import bo.app.d3_2;

public final class DelegateRunnable implements Runnable {
    public final d3_2 target;
    public final int type;


    public DelegateRunnable(final d3_2 target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                d3_2.a(target);
                return;
            default:
                d3_2.b(target);
                return;
        }
    }
}
