/*
 * Adapts an l6_2 or i1_2 object to the event subscriber interface and routes each event by kind: 0
 * to l6_2.a, 1 to l6_2.d, and anything else to i1_2.a.
 */
package app.dispatch2;

import bo.app.i1_2;
import bo.app.l6_2;
import bo.app.o0_2;
import bo.app.s0_2;
import bo.app.t0_2;

import com.appboy.events.IEventSubscriber;

// Passes an event to the handler selected by kind.
public final class SubscriberAdapter implements IEventSubscriber
{
    public final int kind;
    public final Object target;

    /**
     * Kind must be 0 or 1 here, because any other value makes trigger cast the target to i1_2.
     */
    public SubscriberAdapter(final l6_2 target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    public SubscriberAdapter(final i1_2 target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void trigger(final Object o) {
        final int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                i1_2.a((i1_2)this.target, (o0_2)o);
            }
            else {
                l6_2.d((l6_2)this.target, (s0_2)o);
            }
        }
        else {
            l6_2.a((l6_2)this.target, (t0_2)o);
        }
    }
}
