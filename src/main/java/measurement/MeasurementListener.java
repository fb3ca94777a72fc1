/*
 * Receives events whose payload is a measurement configuration and passes its enabled flag to the
 * measurement client. The task is built and handed to the client's executor while
 * MeasurementManager.class is locked. INSTANCE provides a single shared listener.
 */
package measurement;

import app.analytics.AppMeasurementImpl;
import events2.Event2;
import events2.MeasurementCallback;
import java.util.Objects;
import settings.MeasurementConfig;

public final class MeasurementListener implements MeasurementCallback {

    public static final MeasurementCallback INSTANCE = new MeasurementListener();

    @Override
    public final void onEvent(Event2 event) {
        MeasurementConfig config = (MeasurementConfig) event.payload;
        boolean track;
        // track simply mirrors config.enabled.
        if (!config.enabled) {
            track = false;
        } else {
            track = true;
        }
        // The lock is held while reading the shared instance and submitting the task. The cast
        // requires the instance to be a MeasurementManager, and a missing instance throws with
        // "null reference".
        synchronized (MeasurementManager.class) {
            MeasurementConnector connector = MeasurementManager.instance;
            Objects.requireNonNull(connector, "null reference");
            AppMeasurementImpl measurement = ((MeasurementManager) connector).sdk.client;
            Objects.requireNonNull(measurement);
            com.google.android.gms.internal.measurement.b_2 task =
                    new com.google.android.gms.internal.measurement.b_2(measurement, track);
            measurement.executor.execute(task);
        }
    }
}
