/*
 * Connects an AppMeasurementImpl to its measurement service and then initializes that service. a()
 * loads the measurement dynamite module and stores the resulting service on the owner, in the same
 * field that CallbackTask and ExposureTask call through. AppMeasurementImpl.useDynamite chooses
 * between DynamiteModule.e and DynamiteModule.c for the load. If no service results, a() logs a
 * warning and stops. Otherwise it compares module versions, packs them with the params bundle and
 * context info into an EventParcel, and calls initialize on the service.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.e_2;
import com.google.android.gms.internal.measurement.z0_2;

import java.util.Objects;

import platform.ContextInfo;
import wrapper.ObjectHandle;

public final class ServiceConnectTask extends e_2 {
    public final AppMeasurementImpl appMeasurement;
    public final Context context;
    public final Bundle params;

    public ServiceConnectTask(AppMeasurementImpl appMeasurement, String str, String str2, Context context, Bundle bundle) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.context = context;
        this.params = bundle;
    }

    @Override // com.google.android.gms.internal.measurement.e_2
    public final void a() {
        a1_2 service;
        try {
            AppMeasurementImpl.initialize(this.context);
            int i = 0;
            boolean z = AppMeasurementImpl.useDynamite;
            if (z) {
                i = 1;
            }
            AppMeasurementImpl appMeasurementImpl = this.appMeasurement;
            Context context = this.context;
            Objects.requireNonNull(appMeasurementImpl);
            try {
                // A LoadingException is logged and leaves the service null, which leads to the
                // warning-and-return path below.
                service = z0_2.asInterface(DynamiteModule.c(context, i != 0 ? DynamiteModule.e : DynamiteModule.c, "com.google.android.gms.measurement.dynamite").b("com.google.android.gms.measurement.internal.AppMeasurementDynamiteService"));
            } catch (DynamiteModule.LoadingException e) {
                appMeasurementImpl.logException(e, true, false);
                service = null;
            }
            appMeasurementImpl.measurementService = service;
            if (this.appMeasurement.measurementService == null) {
                Objects.requireNonNull(this.appMeasurement);
                Log.w("FA", "Failed to connect to measurement client.");
                return;
            }
            int localVersion = DynamiteModule.a(this.context, "com.google.android.gms.measurement.dynamite");
            int remoteVersion = DynamiteModule.d(this.context, "com.google.android.gms.measurement.dynamite", false);
            int max;
            boolean z2;
            // When dynamite is preferred, reports the higher version and flags a remote version
            // lower than the local one: local 5 and remote 3 give 5 and true. Otherwise any local
            // module wins: local 4 gives 4 and true, while local 0 with remote 7 gives 7 and
            // false.
            if (i != 0) {
                max = Math.max(localVersion, remoteVersion);
                z2 = remoteVersion < localVersion;
            } else {
                z2 = localVersion > 0;
                max = localVersion > 0 ? localVersion : remoteVersion;
            }
            EventParcel eventParcel = new EventParcel(39000L, max, z2, null, null, null, this.params, ContextInfo.read(this.context));
            a1_2 connectedService = this.appMeasurement.measurementService;
            Context context2 = this.context;
            // Wraps the context in an ObjectHandle for the service's initialize call.
            connectedService.initialize(new ObjectHandle<>(context2), eventParcel, this.a);
        } catch (Exception e2) {
            this.appMeasurement.logException(e2, true, false);
        }
    }
}
