/*
 * Forwards one activity lifecycle event to the measurement service as an executor task.
 * LifecycleDispatcher builds one instance per callback with a numeric event type and hands it to
 * its executor. When the task runs, the switch calls the matching service method with the activity
 * wrapped in a WrappedObject.
 */
package app.analytics;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.internal.measurement.e_2;
import o7.WrappedObject;

public final class ActivityEventTask extends e_2 {
  public final int eventType;
  public final LifecycleDispatcher listener;
  public final Activity activity;

  public ActivityEventTask(
      LifecycleDispatcher listener,
      Activity activity,
      int eventType) {
    // The superclass receives the dispatcher's executor and true, and the fields are assigned
    // before the dispatcher queues the task.
    super(listener.executor, true);
    this.eventType = eventType;
    this.listener = listener;
    this.activity = activity;
  }

  @Override
  public final void a() throws RemoteException {
    // 0 started, 1 resumed, 2 paused, 3 stopped, anything else destroyed
    switch (eventType) {
      case 0:
        listener.executor.service.onActivityStarted(new WrappedObject<Activity>(activity), b);
        break;
      case 1:
        listener.executor.service.onActivityResumed(new WrappedObject<Activity>(activity), b);
        break;
      case 2:
        listener.executor.service.onActivityPaused(new WrappedObject<Activity>(activity), b);
        break;
      case 3:
        listener.executor.service.onActivityStopped(new WrappedObject<Activity>(activity), b);
        break;
      // Any type outside 0 to 3 lands here, so the dispatcher's type 4 reports a destroy.
      default:
        listener.executor.service.onActivityDestroyed(new WrappedObject<Activity>(activity), b);
        break;
    }
  }
}
