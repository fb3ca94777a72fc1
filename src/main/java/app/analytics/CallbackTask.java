/*
 * Runs one of five read-only queries on the measurement service of an AppMeasurementImpl and
 * passes a BundleResult to receive the answer. The action code given to the constructor picks the
 * query in a(), and any code other than 0 to 3 falls through to the screen-class query. b() hands
 * null to the same result for every action code.
 */
package app.analytics;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.e_2;

public final class CallbackTask
  extends e_2
{
  // 0: app id, 1: cached instance id, 2: event id, 3: screen name, otherwise: screen class
  public final int action;
  public final AppMeasurementImpl appMeasurement;
  public final BundleResult result;
  
  public CallbackTask(AppMeasurementImpl paramAppMeasurementImpl, BundleResult paramBundleResult, int paramInt)
  {
    super(paramAppMeasurementImpl, true);
    action = paramInt;
    appMeasurement = paramAppMeasurementImpl;
    result = paramBundleResult;
  }
  
  public final void a()
    throws RemoteException
  {
    // Reads measurementService when a() runs, not at construction, so the task uses whatever
    // service the owner holds at that moment.
    switch (action)
    {
    case 0: 
      appMeasurement.measurementService.getGmpAppId(result);
      return;
    case 1: 
      appMeasurement.measurementService.getCachedAppInstanceId(result);
      return;
    case 2: 
      appMeasurement.measurementService.generateEventId(result);
      return;
    case 3: 
      appMeasurement.measurementService.getCurrentScreenName(result);
      return;
    default: 
      appMeasurement.measurementService.getCurrentScreenClass(result);
      return;
    }
  }
  
  public final void b()
  {
    switch (action)
    {
    case 0: 
      result.onResult(null);
      return;
    case 1: 
      result.onResult(null);
      return;
    case 2: 
      result.onResult(null);
      return;
    case 3: 
      result.onResult(null);
      return;
    default: 
      result.onResult(null);
      return;
    }
  }
}
