/*
 * Receives Android activity lifecycle callbacks and turns each one into a task passed to the
 * AppMeasurementImpl's executor. Start, resume, pause, stop and destroy become ActivityEventTask
 * instances with types 0, 1, 2, 3 and 4. Create and save-state use PremiumCallBarrierCheckListener
 * instead. Only the save-state callback waits for a result, copying any returned bundle into
 * outState.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

  public final AppMeasurementImpl executor;

  public LifecycleDispatcher(AppMeasurementImpl executor) {
    this.executor = executor;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    AppMeasurementImpl executor = this.executor;
    // The create task carries the saved-state bundle, which Android passes as null on a first
    // launch, together with the activity.
    PremiumCallBarrierCheckListener listener =
        new PremiumCallBarrierCheckListener(this, savedInstanceState, activity);
    executor.executor.execute(listener);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    AppMeasurementImpl executor = this.executor;
    ActivityEventTask listener = new ActivityEventTask(this, activity, 4);
    executor.executor.execute(listener);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    AppMeasurementImpl executor = this.executor;
    ActivityEventTask listener = new ActivityEventTask(this, activity, 2);
    executor.executor.execute(listener);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    AppMeasurementImpl executor = this.executor;
    ActivityEventTask listener = new ActivityEventTask(this, activity, 1);
    executor.executor.execute(listener);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // BundleResult carries the bundle back from the task; this listener constructor takes the
    // activity before the callback, unlike the create form.
    BundleResult bundleCallback = new BundleResult();
    AppMeasurementImpl executor = this.executor;
    PremiumCallBarrierCheckListener listener = new PremiumCallBarrierCheckListener(this, activity, bundleCallback);
    executor.executor.execute(listener);
    // Waits at most the 50 passed to waitForBundle; if that yields null, outState is left
    // unchanged, otherwise all entries are copied in.
    Bundle bundle = bundleCallback.waitForBundle((long) 50);
    if (bundle != null) {
      outState.putAll(bundle);
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    AppMeasurementImpl executor = this.executor;
    ActivityEventTask listener = new ActivityEventTask(this, activity, 0);
    executor.executor.execute(listener);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    AppMeasurementImpl executor = this.executor;
    ActivityEventTask listener = new ActivityEventTask(this, activity, 3);
    executor.executor.execute(listener);
  }
}
