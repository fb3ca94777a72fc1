/*
 * Implements MeasurementApi by forwarding each call to one AppMeasurementImpl. Most methods wrap
 * the work in a task and hand it to impl.executor. Reading methods pair a CallbackTask with a new
 * BundleResult and block the calling thread on it for a bounded time. Writing methods return as
 * soon as their task is queued. queryBundles, sendBundle, countEntries and queryMap instead call
 * the impl directly on the caller's thread.
 */
package ipc;

import android.os.Bundle;

import app.analytics.AppMeasurementImpl;
import app.analytics.BundleResult;
import app.analytics.BundleTask;
import app.analytics.CallbackTask;
import app.analytics.ExposureTask;

import measurement.MeasurementApi;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public final class ServiceProxy implements MeasurementApi {
    /**
     * Shared target of every call. The constructor does not check it, so methods with
     * requireNonNull throw NullPointerException before any task is queued, while the direct-call
     * methods fail on the dereference.
     */
    public final AppMeasurementImpl analytics;

    @Override
    public final String fetchString() {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        BundleResult bundleResult = new BundleResult();
        // The integer selects what the task gathers: fetchDefault, peekString, nextId, fetchString
        // and fetchSecret pass 0 through 4 in that order.
        CallbackTask callbackTask = new CallbackTask(impl, bundleResult, 3);
        impl.executor.execute(callbackTask);
        // The BundleResult exists before execute so the task has somewhere to write; the caller
        // then waits up to 500 ms for it.
        return bundleResult.waitForString(500L);
    }

    @Override
    public final String fetchSecret() {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        BundleResult bundleResult = new BundleResult();
        CallbackTask callbackTask = new CallbackTask(impl, bundleResult, 4);
        impl.executor.execute(callbackTask);
        return bundleResult.waitForString(500L);
    }

    @Override
    public final String peekString() {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        BundleResult bundleResult = new BundleResult();
        CallbackTask callbackTask = new CallbackTask(impl, bundleResult, 1);
        impl.executor.execute(callbackTask);
        // Waits only 50 ms, a tenth of the other fetches, so this call gives up sooner when the
        // executor is slow.
        return bundleResult.waitForString(50L);
    }

    @Override
    public final String fetchDefault() {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        BundleResult bundleResult = new BundleResult();
        CallbackTask callbackTask = new CallbackTask(impl, bundleResult, 0);
        impl.executor.execute(callbackTask);
        return bundleResult.waitForString(500L);
    }

    @Override
    public final long nextId() {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        BundleResult bundleResult = new BundleResult();
        CallbackTask callbackTask = new CallbackTask(impl, bundleResult, 2);
        impl.executor.execute(callbackTask);
        // The delivered bundle is read as a Long; a null result sends control to the random
        // fallback below.
        Long id = BundleResult.castBundleValue(bundleResult.waitForBundle(500L), Long.class);
        if (id == null) {
            // No value delivered in time: fall back to a random id mixed with an incrementing counter
            Random random = new Random(System.nanoTime() ^ System.currentTimeMillis());
            // The counter is pre-incremented and kept on impl, so fallbacks keep advancing it. For
            // example, nextLong() = 10 and counter 4 makes counter 5 and returns 15. The sum wraps
            // silently on long overflow.
            return random.nextLong() + ++impl.counter;
        }
        return id.longValue();
    }

    @Override
    public final void deleteKey(String string) {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        // Mode 0 here and mode 1 in clearKey. The call returns once the task is queued, so its
        // effect may not be visible right after it returns.
        ExposureTask exposureTask = new ExposureTask(impl, string, 0);
        impl.executor.execute(exposureTask);
    }

    @Override
    public final List<Bundle> queryBundles(String string, String string2) {
        // Runs on the caller's thread with no requireNonNull and no time limit, unlike the
        // executor-based methods.
        return this.analytics.getBundles(string, string2);
    }

    @Override
    public final void storeBundle(Bundle bundle) {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        ExposureTask exposureTask = new ExposureTask(impl, bundle);
        impl.executor.execute(exposureTask);
    }

    @Override
    public final void sendBundle(String string, String string2, Bundle bundle) {
        // The true, true and null arguments are fixed; their meaning is defined by sendEvent in
        // AppMeasurementImpl.
        this.analytics.sendEvent(string, string2, bundle, true, true, null);
    }

    @Override
    public final void clearKey(String string) {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        ExposureTask exposureTask = new ExposureTask(impl, string, 1);
        impl.executor.execute(exposureTask);
    }

    @Override
    public final void putBundle(String string, String string2, Bundle bundle) {
        AppMeasurementImpl impl = this.analytics;
        Objects.requireNonNull(impl);
        BundleTask bundleTask = new BundleTask(impl, string, string2, bundle);
        // Fire-and-forget like storeBundle: nothing reports back whether the task ran or
        // succeeded.
        impl.executor.execute(bundleTask);
    }

    @Override
    public final int countEntries(String string) {
        return this.analytics.getCount(string);
    }

    @Override
    public final Map<String, Object> queryMap(String string, String string2, boolean bl) {
        return this.analytics.getValues(string, string2, bl);
    }

    public ServiceProxy(AppMeasurementImpl appMeasurementImpl) {
        this.analytics = appMeasurementImpl;
    }
}
