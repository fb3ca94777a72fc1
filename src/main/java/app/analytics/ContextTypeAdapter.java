/*
 * Field-set adapter that claims only factories that are ContextValue instances and reads the
 * fieldSet of a ContextValue message.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.l0_2;

public final class ContextTypeAdapter extends FieldSetAdapter {

    @Override
    public final boolean matches(FlagValue2 containingFactory) {
        // instanceof also rejects null, so a null factory is never matched.
        return containingFactory instanceof ContextValue;
    }

    @Override
    public final l0_2 getFieldSet(Object message) {
        l0_2 fs = ((ContextValue)message).fieldSet;
        throw null;
    }

    @Override
    public final void clearField(Object message) {
        l0_2 fs =  ((ContextValue)message).fieldSet;
        throw null;
    }
}
