/*
 * Adapts a t_2 instance to the event subscriber interface; the kind fixed at construction decides
 * which static t_2 method gets the event and which type it is cast to.
 */
package app.dispatch2;

import bo.app.k0_2;
import bo.app.l0_2;
import bo.app.n0_2;
import bo.app.q0_2;
import bo.app.r0_2;
import bo.app.t_2;

import com.appboy.events.IEventSubscriber;

// Routes SDK events to appropriate handlers
public final class EventRouter implements IEventSubscriber
{
    public final int kind;
    public final t_2 target;

    public EventRouter(final t_2 target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(final Object o) {
        // Kind 0 goes to t_2.d, 1 to c, 2 to b, 3 to e and any other value to a; an event of a
        // different type makes the cast throw.
        final int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        t_2.a(this.target, (n0_2)o);
                    }
                    else {
                        t_2.e(this.target, (l0_2)o);
                    }
                }
                else {
                    t_2.b(this.target, (k0_2)o);
                }
            }
            else {
                t_2.c(this.target, (r0_2)o);
            }
        }
        else {
            t_2.d(this.target, (q0_2)o);
        }
    }
}
