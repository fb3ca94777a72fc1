/*
 * Event subscriber bound to one c0_2 target; it forwards each triggered event to a single static
 * c0_2 method chosen by the type given at construction. Types 0 to 11 each cast the event to their
 * own class before the call, and any other type calls c0_2.c with the event cast to i0_2.
 */
package app.dispatch2;

import bo.app.a1_2;
import bo.app.c0_2;
import bo.app.f0_2;
import bo.app.g0_2;
import bo.app.h0_2;
import bo.app.i0_2;
import bo.app.j0_2;
import bo.app.m0_2;
import bo.app.o0_2;
import bo.app.p0_2;
import bo.app.u0_2;
import bo.app.v0_2;
import bo.app.w0_2;
import bo.app.x0_2;

import com.appboy.events.IEventSubscriber;

public final class TriggerForwarder implements IEventSubscriber {
    public final int type;
    public final c0_2 target;

    public TriggerForwarder(final c0_2 target, int type) {
        this.type = type;
        // The switch has only a default arm, so the target is stored whatever the type.
        switch (type) {
            default:
                this.target = target;
        }
    }

    @Override
    public final void trigger(Object event) {
        switch (type) {
            case 0:
                c0_2.b(this.target, (w0_2) event);
                return;
            case 1:
                c0_2.d(this.target, (g0_2) event);
                return;
            case 2:
                c0_2.h(this.target, (a1_2) event);
                return;
            case 3:
                c0_2.j(this.target, (v0_2) event);
                return;
            case 4:
                c0_2.m(this.target, (x0_2) event);
                return;
            case 5:
                c0_2.k(this.target, (h0_2) event);
                return;
            case 6:
                c0_2.l(this.target, (u0_2) event);
                return;
            case 7:
                c0_2.g(this.target, (o0_2) event);
                return;
            case 8:
                c0_2.i(this.target, (p0_2) event);
                return;
            case 9:
                c0_2.f(this.target, (f0_2) event);
                return;
            case 10:
                c0_2.e(this.target, (m0_2) event);
                return;
            case 11:
                c0_2.a(this.target, (j0_2) event);
                return;
            // Handles every type outside 0 to 11, including negative values; an event of the wrong
            // class fails with ClassCastException at the cast.
            default:
                c0_2.c(this.target, (i0_2) event);
        }
    }
}
