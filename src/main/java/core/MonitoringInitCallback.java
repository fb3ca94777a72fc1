/*
 * Wraps another HttpRequestParams. On success it takes the config's tag value as the app install
 * id and sets up the shared Monitoring.state once: main-looper handler, context, brand id, a
 * DomainCache and a CsdsRequest. Each path through either callback calls trackInitialize once with
 * the stored API version and start time, and then calls the delegate. The delegate hears failure
 * only when monitoring setup aborts.
 */
package core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.logging.EvdeDex;
import app.monitoring.MonitoringInternalInitParams;
import auth.callbacks.HttpRequestParams;
import com.evdedex.infra.analytics.LPAPIVersion;
import monitoring.Monitoring;
import monitoring.MonitoringState;
import monitoring.cache.DomainCache;
import monitoring.csds.CsdsRequest;
import app.network2.ServiceRequest;

/**
 * Records the init result through EvdeDexFacade.analytics, then forwards it to the
 * delegate. Monitoring is set up only when the config carries a non-empty tag value.
 */
public final class MonitoringInitCallback implements HttpRequestParams {

    public final ServiceRequest $config;
    public final LPAPIVersion $apiVersion;
    public final long $startTime;
    public final HttpRequestParams $delegate;
    public final Context $context;

    public MonitoringInitCallback(ServiceRequest $config, LPAPIVersion $apiVersion, long $startTime, HttpRequestParams $delegate, Context $context) {
        super();
        this.$config = $config;
        this.$apiVersion = $apiVersion;
        this.$startTime = $startTime;
        this.$delegate = $delegate;
        this.$context = $context;
    }

    @Override
    public void onInitFailed(Exception e) {
        // Passes e.toString() as the error text, so e must be non-null.
        EvdeDexFacade.analytics.trackInitialize(this.$apiVersion, this.$startTime, e.toString());
        this.$delegate.onInitFailed(e);
    }

    @Override
    public void onInitSucceed() {
        EvdeDex.debug("EvdeDex", "onInitSucceed: lp_messaging_sdk module version = 5.7.1", null);
        // A null tag or an empty tag value leaves appInstallId null. That skips monitoring and
        // reports plain success.
        String appInstallId = null;
        if (this.$config.tag != null) {
            if (!TextUtils.isEmpty(this.$config.tag.tagValue)) {
                appInstallId = this.$config.tag.tagValue;
            }
        }
        if (appInstallId != null) {
            MonitoringState currentState = Monitoring.state;
            // Starts true and flips on an abort. It decides which analytics message and delegate
            // call run at the end.
            boolean monitoringSuccess = true;
            boolean isMonitoringInitialized = currentState.initialized;
            // When monitoring is already initialized, the shared state is left untouched, so the
            // context and brand id from the first setup stay in place.
            if (isMonitoringInitialized) {
                EvdeDex.debug("EvdeDex", "initialize: Monitoring already initialized. Return success", null);
                EvdeDexFacade.analytics.trackInitialize(this.$apiVersion, this.$startTime, null);
                this.$delegate.onInitSucceed();
            } else {
                EvdeDex.debug("EvdeDex", "initialize: initializing monitoring", null);
                Context $context = this.$context;
                String brandId = EvdeDexFacade.brandId;
                MonitoringInternalInitParams internalInitParams = new MonitoringInternalInitParams($context, brandId, appInstallId);
                EvdeDex.debug("Monitoring", "init: Monitoring module version = 5.7.1", null);
                EvdeDex.logDebugFallback("Monitoring", "Initializing Monitoring SDK. MonitoringInternalInitParams: " + internalInitParams);

                MonitoringState monitoringState = Monitoring.state;
                // The handler, context and brand id are written before the brand check. An empty
                // brand therefore still overwrites them, while initialized stays false.
                monitoringState.handler = new Handler(Looper.getMainLooper());
                monitoringState.context = internalInitParams.applicationContext;
                monitoringState.brandId = internalInitParams.accountId;
                // For example, an EvdeDexFacade.brandId of null or "" ends here with
                // monitoringSuccess false.
                if (TextUtils.isEmpty(monitoringState.brandId)) {
                    EvdeDex.warning("Monitoring", "BrandId is empty. Aborting", null);
                    monitoringSuccess = false;
                } else {
                    String brandId2 = monitoringState.brandId;
                    if (brandId2 != null) {
                        // A fresh DomainCache replaces any earlier one for this brand.
                        monitoringState.monitoringConfig = new DomainCache(brandId2);
                    }

                    DomainCache domainCache = monitoringState.monitoringConfig;
                    if (domainCache != null) {
                        // The install id is set on the cache before CsdsRequest receives it.
                        // initialized is set last, so later calls take the already-initialized
                        // branch.
                        domainCache.setAppInstallId(internalInitParams.appInstallId);
                        monitoringState.csdsCache = new CsdsRequest(monitoringState.brandId, domainCache);
                        monitoringState.initialized = true;
                    } else {
                        monitoringSuccess = false;
                    }
                }
                if (monitoringSuccess) {
                    EvdeDexFacade.analytics.trackInitialize(this.$apiVersion, this.$startTime, null);
                    this.$delegate.onInitSucceed();
                } else {
                    EvdeDexFacade.analytics.trackInitialize(this.$apiVersion, this.$startTime, "Monitoring initialization failed");
                    // The delegate gets a new exception carrying the same message recorded in
                    // analytics.
                    this.$delegate.onInitFailed(new Exception("Monitoring initialization failed"));
                }
            }
        } else {
            // No install id: success is reported without touching monitoring.
            EvdeDexFacade.analytics.trackInitialize(this.$apiVersion, this.$startTime, null);
            this.$delegate.onInitSucceed();
        }
    }
}
