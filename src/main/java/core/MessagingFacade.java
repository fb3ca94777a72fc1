package core;

import com.evdedex.infra.analytics.EventName;

import tasks.ThrowableWarningLogger;

import tracking.AnalyticsEvent;
import tracking.AnalyticsTracker;
import tracking.EventAttribute;
import tracking.FacadeProvider;

/**
 * Static entry points: what is left of the older facade, getSdkVersion, which works before
 * initialization. The rest of the facade (brandId, analytics, isInitialized, the conversation
 * fragment, the user's profile and the calls the host app makes first) is in EvdeDexFacade.
 */
public class MessagingFacade {

    public static String getSdkVersion() {
        // Works before initialization; brandId may still be null and is sent as the account id
        // anyway.
        ThrowableWarningLogger.logWarningWithThrowable("EvdeDex", "tag", "Getting SDK Version Name", "message", "EvdeDex", "Getting SDK Version Name", null);
        String brandId = EvdeDexFacade.brandId;
        AnalyticsTracker tracker = FacadeProvider.Holder.INSTANCE.getTracker();
        tracker.setBrandId(brandId);
        tracker.sendEvent(new AnalyticsEvent(EventName.EvdeDex.GET_SDK_VERSION, new EventAttribute("lp_sdk_version", "5.7.1")));
        // Matches the version logged by the init callback.
        return "5.7.1";
    }
}
