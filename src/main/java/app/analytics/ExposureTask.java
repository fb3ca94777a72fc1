/*
 * Wraps one exposure or conditional-property call on an AppMeasurementImpl's measurement service
 * as an e_2 task. The String constructor takes its action code from the caller, 0 to begin or 1 to
 * end an ad-unit exposure. The Bundle constructor fixes the code at 2, which a() sends to
 * setConditionalUserProperty. The single argument field holds either the String or the Bundle, and
 * each branch of a() casts it to the type its code expects.
 */
package app.analytics;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.e_2;

public final class ExposureTask
  extends e_2
{
  // 0: begin ad unit exposure, 1: end ad unit exposure, otherwise: set conditional user property
  public final int action;
  public final AppMeasurementImpl appMeasurement;
  public final Object argument;
  
  public ExposureTask(AppMeasurementImpl paramAppMeasurementImpl, Bundle paramBundle)
  {
    super(paramAppMeasurementImpl, true);
    action = 2;
    appMeasurement = paramAppMeasurementImpl;
    argument = paramBundle;
  }
  
  public ExposureTask(AppMeasurementImpl paramAppMeasurementImpl, String paramString, int paramInt)
  {
    super(paramAppMeasurementImpl, true);
    action = paramInt;
    appMeasurement = paramAppMeasurementImpl;
    argument = paramString;
  }
  
  public final void a()
    throws RemoteException
  {
    switch (action)
    {
    case 0: 
      appMeasurement.measurementService.beginAdUnitExposure((String)argument, b);
      return;
    case 1: 
      appMeasurement.measurementService.endAdUnitExposure((String)argument, b);
      return;
    default: 
      appMeasurement.measurementService.setConditionalUserProperty((Bundle)argument, a);
      return;
    }
  }
}
