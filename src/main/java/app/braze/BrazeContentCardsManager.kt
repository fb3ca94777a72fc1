package app.braze

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.NotificationManagerCompat
import com.appboy.Appboy
import com.appboy.enums.DeviceKey
import com.appboy.enums.NotificationSubscriptionType
import com.appboy.events.IEventSubscriber
import com.appboy.models.cards.Card
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler
import com.braze.ui.contentcards.handlers.IContentCardsUpdateHandler
import com.jalvador.android.youraccount.R
import com.jalvador.converged.notifications.BrazeAttribute
import com.jalvador.converged.util.IPreferenceUtils
import java.util.Collections
import java.util.EnumSet

/**
 * Braze (Content Cards / Engagement)
 */
class BrazeContentCardsManager(
    val context: Context,
    val preferences: IPreferenceUtils
) :
    ContentCardsService {
    /**
     * Kept so the same subscriber can be removed before a new one is added, on reset and on
     * unsubscribe.
     */
    var subscriber: IEventSubscriber<ContentCardsUpdatedEvent>? = null

    interface ContentCardsListener {
        fun onInternalNotificationUpdate()
    }

    override fun unsubscribePush() {
        Braze.getInstance(context).currentUser?.setPushNotificationSubscriptionType(
            NotificationSubscriptionType.UNSUBSCRIBED
        )
    }

    /**
     * Initialise the Braze platform
     *
     * @param application from application
     */
    override fun initialize(application: Application) {

        // Setup config for Braze device object collection allowlist
        val config = BrazeConfig.Builder()
            .setDeviceObjectAllowlistEnabled(true)
            .setDeviceObjectAllowlist(
                EnumSet.of(
                    DeviceKey.TIMEZONE,
                    DeviceKey.ANDROID_VERSION,
                    DeviceKey.NOTIFICATIONS_ENABLED
                )
            )
            .build()

        // Braze applies this configuration only if it runs before the Braze instance is first
        // obtained.
        Appboy.configure(context, config)

        application.registerActivityLifecycleCallbacks(
            BrazeActivityLifecycleCallbackListener(
                true,
                true
            )
        )
        com.braze.ui.contentcards.managers.BrazeContentCardsManager.getInstance().setContentCardsActionListener(ContentCardActionListener())
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a high importance channel initially
            val resources = context.resources
            val notificationManager = NotificationManagerCompat.from(context)
            val channelName = resources.getString(R.string.braze_channel_name)
            val channelDescription = resources.getString(R.string.braze_channel_desc)
            val channelId = resources.getString(R.string.braze_channel_id)
            val notificationChannel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.description = channelDescription
            notificationChannel.setShowBadge(true)
            // Android keeps a channel's importance after it is first created; creating the same id
            // again only updates name and description.
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Subscribe content card updates
     *
     * @param listener internal notification listener
     */
    override fun subscribeContentCardUpdates(listener: ContentCardsListener) {
        // Remove any existing subscriber
        Braze.getInstance(context)?.removeSingleSubscription(
            subscriber,
            ContentCardsUpdatedEvent::class.java
        )

        // Subscribe the new listener
        subscriber = IEventSubscriber { event ->
            val allCards = event.allCards
            // Marks the card of the last highlighted campaign as viewed, if it is still present;
            // the stored id is cleared only after a match, so it stays until its card arrives.
            val lastHighlightedCampaignId = preferences.getString("campaign_id")
            allCards.firstOrNull { card ->
                lastHighlightedCampaignId != null && card.extras["campaign_id"] == lastHighlightedCampaignId
            }?.let { card ->
                card.setViewed(true)
                preferences.remove("campaign_id")
            }
            // Notifies the listener only when at least one card is not highlighted.
            if (allCards.any { !it.isIndicatorHighlighted }) {
                listener.onInternalNotificationUpdate()
            }
        }
        // Without the removal above, each call would add another listener and updates would arrive
        // more than once.
        Braze.getInstance(context)?.subscribeToContentCardsUpdates(subscriber)

        // Request refresh of the Content
        Braze.getInstance(context)?.requestContentCardsRefresh(false)
    }

    /**
     * Change user
     *
     * @param identifier user identifier
     */
    override fun changeUser(identifier: String) {
        // Set the current user id to braze if it's changed
        if (Braze.getInstance(context)?.currentUser?.userId != identifier) {
            // Runs only when the id differs, so repeat calls for the same user skip the attribute
            // writes.
            Braze.getInstance(context)?.changeUser(identifier)
            // Each flag is true only when the stored id is neither null nor blank.
            preferences.getString("HOUSEHOLD_ID").let { householdId ->
                setUserAttribute(
                    BrazeAttribute.CABLE_LOGGED_IN,
                    !householdId.isNullOrBlank()
                )
            }

            preferences.getString("MOBILE_SUBSCRIBER_ID").let { subscriberId ->
                setUserAttribute(
                    BrazeAttribute.MOBILE_SIM_LOGGED_IN,
                    !subscriberId.isNullOrBlank()
                )
            }

            preferences.getString("ECARE_CUSTOMER_ID").let { customerId ->
                setUserAttribute(
                    BrazeAttribute.MOBILE_ECARE_LOGGED_IN,
                    !customerId.isNullOrBlank()
                )
            }
        }
    }

    /**
     * Reset the user
     */
    override fun resetUser() {
        Braze.getInstance(context)?.removeSingleSubscription(
            subscriber,
            ContentCardsUpdatedEvent::class.java
        )

        // Passing null does not clear an attribute; it writes the attribute's own value.
        BrazeAttribute.values().forEach {
            setUserAttribute(it, null)
        }
        // These three custom attributes are unset by key, apart from the BrazeAttribute values.
        Braze.getInstance(context)?.currentUser?.let { currentUser ->
            currentUser.unsetCustomUserAttribute("Cable_user")
            currentUser.unsetCustomUserAttribute("Mobile_user")
            currentUser.unsetCustomUserAttribute("eCare_user")
        }
    }

    override fun unsubscribeContentCards() {
        Braze.getInstance(context)?.removeSingleSubscription(
            subscriber,
            ContentCardsUpdatedEvent::class.java
        )
    }

    override fun refreshContentCards(ignorePing: Boolean) {
        Braze.getInstance(context)?.requestContentCardsRefresh(ignorePing)
    }

    override fun getUnviewedCardCount(): Int {
        // 0 when no Braze instance is available.
        return Braze.getInstance(context)?.contentCardUnviewedCount ?: 0
    }

    override fun subscribePush() {
        Braze.getInstance(context).currentUser?.setPushNotificationSubscriptionType(
            NotificationSubscriptionType.OPTED_IN
        )
    }

    /**
     * Set user attribute, allow using cached value or override.
     *
     * @param attribute given attribute
     * @param override override value
     */
    fun setUserAttribute(attribute: BrazeAttribute, override: Boolean?) {
        // A non-null override wins; null falls back to attribute.value.
        val value = override ?: attribute.value
        Braze.getInstance(context)?.currentUser?.setCustomUserAttribute(attribute.key, value)
    }

    /**
     * Card update handler
     *
     * @property campaignId campaignId to set read
     */
    class CampaignCardHandler(val campaignId: String) : IContentCardsUpdateHandler,
        Parcelable {
        override fun handleCardUpdate(event: ContentCardsUpdatedEvent): List<Card> {
            // Sort the cards as the default update handler does (pinned first, then newest); it
            // sorts the list from event.allCards in place and returns that same list.
            val cards = DefaultContentCardsUpdateHandler().handleCardUpdate(event)
            cards.forEach { card ->
                if (card.extras.containsKey("campaign_id")) {
                    val cardCampaignId = card.extras.get("campaign_id")
                    // Only cards whose campaign_id extra equals campaignId are marked viewed;
                    // others are left unchanged.
                    if (campaignId == cardCampaignId) {
                        // Mark this card as viewed
                        card.setViewed(true)
                    }
                }
            }

            return cards
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Only campaignId is written, so createFromParcel must read the same field in the same
         * order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(campaignId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CampaignCardHandler> =
                object : Parcelable.Creator<CampaignCardHandler> {
                    override fun createFromParcel(source: Parcel): CampaignCardHandler {
                        // The non-null assertion holds because writeToParcel writes the non-null
                        // campaignId.
                        return CampaignCardHandler(source.readString()!!)
                    }

                    override fun newArray(size: Int): Array<CampaignCardHandler?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
