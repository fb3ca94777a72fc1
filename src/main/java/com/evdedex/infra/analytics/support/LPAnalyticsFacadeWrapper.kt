/*
 * Turns calls into analytics events on the tracker from FacadeProvider.Holder.INSTANCE. Each track
 * method builds one AnalyticsEvent from an EventName.EvdeDex constant and a set of named
 * attributes, then hands it to sendEvent. Most methods first call setBrandId on that same tracker.
 * trackShowConversation and trackInitialize do not call it, so this code leaves in place whatever
 * brand id was set before. The class is reached through the lazily created instance.
 */
package com.evdedex.infra.analytics.support

import authentication.AuthenticationParams
import com.evdedex.infra.PushType
import com.evdedex.infra.PushUnregisterType
import com.evdedex.infra.analytics.EventName
import com.evdedex.infra.analytics.LPAPIVersion
import tracking.AnalyticsEvent
import tracking.EventAttribute
import tracking.FacadeProvider

internal open class LPAnalyticsFacadeWrapper {

    companion object {
        /**
         * The lazy delegate is synchronized by default, so the first access from any thread
         * creates the one shared instance in InstanceHolder.
         */
        val instance: LPAnalyticsFacadeWrapper by lazy { InstanceHolder.INSTANCE }
    }

    private object InstanceHolder {
        @JvmField
        val INSTANCE = LPAnalyticsFacadeWrapper()
    }

    /**
     * auth_type is null whenever authParams is null. The error attribute is sent even when it is
     * null.
     */
    open fun trackUpdateToken(authParams: AuthenticationParams?, brandId: String?, error: String?) {
        val authType = authParams?.authenticationType

        FacadeProvider.Holder.INSTANCE.tracker.apply {
            setBrandId(brandId)
            sendEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.UPDATE_TOKEN_IN_BACKGROUND,
                    EventAttribute("auth_type", authType),
                    EventAttribute("error", error)
                )
            )
        }
    }

    /**
     * Only presence flags are reported, never the profile values themselves. api_version comes
     * from version.value.
     */
    open fun trackSetUserProfile(version: LPAPIVersion, brandId: String?, hasAppId: Boolean, hasFirstName: Boolean, hasLastName: Boolean, hasPhoneNumber: Boolean, error: String?) {

        FacadeProvider.Holder.INSTANCE.tracker.apply {
            setBrandId(brandId)
            sendEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.SET_USER_PROFILE,
                    EventAttribute("api_version", version.value),
                    EventAttribute("has_app_id", hasAppId),
                    EventAttribute("has_first_name", hasFirstName),
                    EventAttribute("has_last_name", hasLastName),
                    EventAttribute("has_phone_number", hasPhoneNumber),
                    EventAttribute("error", error)
                )
            )
        }
    }

    /**
     * push_platform is the PushType's platform string, so HUAWEI is sent as "huawei" and FCM as
     * "gcm".
     */
    open fun trackRegisterPusher(version: LPAPIVersion, brandId: String?, pushType: PushType, authParams: AuthenticationParams?, hasNotificationToken: Boolean , error: String?) {
        val authType = authParams?.authenticationType

        FacadeProvider.Holder.INSTANCE.tracker.apply {
            setBrandId(brandId)
            sendEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.REGISTER_PUSHER,
                    EventAttribute("api_version", version.value),
                    EventAttribute("auth_type", authType),
                    EventAttribute("push_platform", pushType.platform),
                    EventAttribute("has_notification_token", hasNotificationToken),
                    EventAttribute("error", error)
                )
            )
        }
    }

    open fun trackUnregisterPusher(version: LPAPIVersion, brandId: String?, hasAppId: Boolean, error: String?) {
        FacadeProvider.Holder.INSTANCE.tracker.apply {
            setBrandId(brandId)
            sendEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.UNREGISTER_PUSHER,
                    EventAttribute("api_version", version.value),
                    EventAttribute("has_app_id", hasAppId),
                    EventAttribute("error", error)
                )
            )
        }
    }


    /**
     * Sends only the error attribute, after setting the brand id.
     */
    open fun trackClearHistory(brandId: String?, error: String?) {
        FacadeProvider.Holder.INSTANCE.tracker.apply {
            setBrandId(brandId)
            sendEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.CLEAR_HISTORY,
                    EventAttribute("error", error)
                )
            )
        }
    }

    /**
     * startupTime is sent exactly as given. trackInitialize and trackLogout instead subtract it
     * from the current time.
     */
    open fun trackShutdown(version: LPAPIVersion, startupTime: Long, brandId: String?, error: String?) {
        FacadeProvider.Holder.INSTANCE.tracker.apply {
            setBrandId(brandId)
            sendEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.SHUTDOWN,
                    EventAttribute("api_version", version.value),
                    EventAttribute("startup_time", startupTime),
                    EventAttribute("error", error)
                )
            )
        }
    }

    /**
     * No brand id is set here, so the event goes out under the tracker's current brand id.
     */
    open fun trackShowConversation(version: LPAPIVersion, authParams: AuthenticationParams?, hasCampaignInfo: Boolean, isHostControl: Boolean, error: String?) {
        val authType = authParams?.authenticationType
        // isHostControl true selects SHOW_CONVERSATION_HOST_CONTROL. False selects
        // SHOW_CONVERSATION_LP_CONTROL.
        val eventName = if (isHostControl) EventName.EvdeDex.SHOW_CONVERSATION_HOST_CONTROL else EventName.EvdeDex.SHOW_CONVERSATION_LP_CONTROL

        FacadeProvider.Holder.INSTANCE.tracker.apply {
            sendEvent(
                AnalyticsEvent(
                    eventName,
                    EventAttribute("api_version", version.value),
                    EventAttribute("auth_type", authType),
                    EventAttribute("has_campaign_info", hasCampaignInfo),
                    EventAttribute("error", error)
                )
            )
        }
    }


    /**
     * startup_time is the elapsed milliseconds up to this call. For example, startupTime 1000 with
     * the clock at 1250 reports 250.
     */
    open fun trackInitialize(version: LPAPIVersion, startupTime: Long, error: String?) {
        FacadeProvider.Holder.INSTANCE.tracker.apply {
            sendEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.INITIALIZE,
                    EventAttribute("api_version", version.value),
                    EventAttribute("startup_time", System.currentTimeMillis() - startupTime),
                    EventAttribute("error", error)
                )
            )
        }
    }

    /**
     * Attributes are gathered in a list so that the optional ones can be left out, unlike the
     * fixed vararg lists in the other methods.
     */
    open fun trackLogout(version: LPAPIVersion, brandId: String?, startupTime: Long, hasAppId: Boolean, forceLogout: Boolean, pushUnregisterType: PushUnregisterType?, error: String?) {
        FacadeProvider.Holder.INSTANCE.tracker.apply {
            setBrandId(brandId)

            val customAttributes = mutableListOf<EventAttribute>()
            customAttributes.add(EventAttribute("api_version", version.value))
            // Elapsed milliseconds, computed the same way as in trackInitialize.
            customAttributes.add(EventAttribute("execution_time", System.currentTimeMillis() - startupTime))
            customAttributes.add(EventAttribute("has_app_id", hasAppId))
            customAttributes.add(EventAttribute("force_logout", forceLogout))
            // push_unregister_type is added only when pushUnregisterType is non-null and its name
            // is not empty.
            if (!pushUnregisterType?.name.isNullOrEmpty()) {
                customAttributes.add(EventAttribute("push_unregister_type", pushUnregisterType?.name))
            }
            // Here a null or empty error is dropped entirely, whereas the other methods always
            // send an error attribute, even when it is null.
            if (!error.isNullOrEmpty()) {
                customAttributes.add(EventAttribute("error", error))
            }
            // The spread operator passes the collected list as the vararg attributes, keeping
            // their insertion order.
            sendEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.LOGOUT,
                    *customAttributes.toTypedArray()
                )
            )
        }
    }

    /**
     * accountId is used as the brand id. isSetCallback chooses between SET_CALLBACK and
     * REMOVE_CALLBACK. is_callback_listener is reported only for SET_CALLBACK.
     */
    open fun trackCallback(accountId: String?, isCallbackListener: Boolean, error: String?, isSetCallback : Boolean) {
        FacadeProvider.Holder.INSTANCE.tracker.apply {
            setBrandId(accountId)
            if(isSetCallback) {
                sendEvent(
                    AnalyticsEvent(
                        EventName.EvdeDex.SET_CALLBACK,
                        EventAttribute("is_callback_listener", isCallbackListener),
                        EventAttribute("error", error)
                    )
                )
            }else{
                sendEvent(
                    AnalyticsEvent(
                        EventName.EvdeDex.REMOVE_CALLBACK,
                        EventAttribute("error", error)
                    )
                )
            }
        }
    }
}
