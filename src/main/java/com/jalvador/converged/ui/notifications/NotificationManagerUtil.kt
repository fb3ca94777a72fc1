/*
 * Builds the home-screen carousel cards (Notification objects) from flags and timestamps held in
 * an IPreferenceUtils store, plus a few caller-supplied inputs such as balance type, spend-cap
 * type and offer data. Public screen builders call private per-card factories in a fixed order and
 * collect the non-null results into a new list. Each factory returns its card or null depending on
 * a dismissal flag and, for some cards, the balance or spend-cap type. Every card gets a fixed
 * integer priority, and text and images are resolved through JalvaDorApp.instance, so the
 * application object must already exist. The app-promotion check writes to the store, so it must
 * run before the app-promotion card is read.
 */
package com.jalvador.converged.ui.notifications

import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.NotificationJson
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.fmc.offers.FmcXsusOffer
import com.jalvador.converged.util.areNotificationsEnabled
import com.jalvador.converged.util.getDateString
import com.jalvador.converged.util.IPreferenceUtils
import logging.Logger
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own; the passed preference store and the application instance are the only
 * shared state.
 */
object NotificationManagerUtil {

    /**
     * Returns the push-notifications card only when three things hold: the given list has no card
     * with that action, more than 90 days have passed since the stored dismissal timestamp, and
     * the notifications check returns false. A null list counts as containing no such card.
     */
    fun getPushNotification(preferenceUtils: IPreferenceUtils, notifications: ArrayList<Notification>?): Notification? {
        val found = notifications?.firstOrNull { it.action == NotificationAction.PUSH_NOTIFICATIONS }

        // With no stored timestamp the check uses 0 and passes. For example, if the card was
        // dismissed at time T, it can return only once now is greater than T + 7,776,000,000 ms.
        return if (found == null && isIntervalTimeToDisplayNotificationExpired(preferenceUtils, "DISMISSED_PUSH_NOTIFICATIONS_TIMESTAMP")) {
            // The card is built only when this check returns false; when it is true, the result is
            // null even though the 90 days have passed.
            val notificationsEnabled = JalvaDorApp.instance.applicationContext.areNotificationsEnabled()

            if (!notificationsEnabled) {
                Notification(
                    title = JalvaDorApp.instance.getString(R.string.notification_card_push_notifications),
                    subTitle = JalvaDorApp.instance.getString(R.string.notification_card_push_notifications_description),
                    action = NotificationAction.PUSH_NOTIFICATIONS,
                    image = R.drawable.ic_carousel_push_notifications,
                    dismissible = true,
                    cardType = JalvaDorApp.instance.getString(R.string.your_services),
                    priority = 100,
                    isOomph = false,
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Built with no preference check, so every call returns a fresh card. It is marked isOomph
     * with priority 93, just below the add-account cards at 94.
     */
    fun getOomphServiceDownNotification() = Notification(
        title = JalvaDorApp.instance.getString(R.string.oomph_notification_service_down_title),
        subTitle = JalvaDorApp.instance.getString(R.string.oomph_notification_service_down_subtitle),
        action = NotificationAction.OOMPH_SERVICE_DOWN,
        image = R.drawable.ic_service_down,
        dismissible = true,
        cardType = JalvaDorApp.instance.getString(R.string.your_services),
        priority = 93,
        isOomph = true,
    )

    /**
     * Sets only the action, card type, priority and non-dismissible; every other field takes the
     * Notification constructor default.
     */
    fun getBestBitsNotification() = Notification(
        dismissible = false,
        action = NotificationAction.BEST_BITS,
        cardType = JalvaDorApp.instance.getString(R.string.your_services),
        priority = 45,
    )

    /**
     * Turns each JSON offer entry, in list order, into an UPGRADES card in the offers group.
     * Named, dismissable entries are dropped while their stored dismissal interval has not run
     * out.
     */
    fun mapToNotificationOffers(
        preferenceUtils: IPreferenceUtils,
        notificationJson: List<NotificationJson>,
    ): ArrayList<Notification> {
        // A new list on every call, so callers can change it without affecting anything else.
        val notifications = ArrayList<Notification>()
        // Starting priority for the first visible entry. It only counts down for entries that are
        // actually added. For example, with three entries where the second is hidden, the cards
        // get 14 and 13. A sixteenth visible entry would get 0, and later ones would go negative.
        var groupOrder = 14
        notificationJson.forEach {
            // Dismissed by end user?
            val canView = if (it.name != null && it.dismissable) {
                // The entry's name is the preference key for its dismissal timestamp. A missing
                // value becomes 0, which means "never dismissed" to
                // checkIntervalTimeToShowOffersCard.
                val timeInMillisDismissed = preferenceUtils.getLong(it.name!!) ?: 0L
                // A reappearance value of 0 on a dismissed entry hides it permanently; see
                // checkIntervalTimeToShowOffersCard.
                val daysToReappear = it.reappearAfterDays.toLong()

                checkIntervalTimeToShowOffersCard(timeInMillisDismissed, daysToReappear)
            } else {
                true
            }

            // The unbraced if guards only the single add call below.
            if (canView)
            // The priority argument uses post-decrement, so this card takes the current groupOrder
            // and the next visible card gets one less. eventType is derived from the name through
            // mapToNotificationAction and is null when the name is null.
            notifications.add(
                Notification(
                    title = null,
                    subTitle = null,
                    buttonText = null,
                    dismissible = it.dismissable,
                    action = NotificationAction.UPGRADES,
                    image = null,
                    orderId = null,
                    url = it.url,
                    cardType = JalvaDorApp.instance.getString(R.string.your_offers),
                    priority = groupOrder--,
                    xsusOffer = null,
                    eventType = it.name?.let { name -> mapToNotificationAction(name) },
                    firebaseName = it.name,
                    reappearAfterDays = it.reappearAfterDays
                )
            )
        }

        return notifications
    }

    /**
     * Needs the dismissed flag to be false and the showing flag to be true; a store where neither
     * flag was ever set gives null if getBoolean returns false for missing keys. Screen builders
     * call checkIntervalTimeToShowAppPromotionCard first, so a dismissal older than 90 days has
     * already been cleared.
     */
    fun getAppPromotionNotification(preferenceUtils: IPreferenceUtils): Notification? {
        return if (!preferenceUtils.getBoolean("DISMISSED_APP_PROMOTION_NOTIFICATION")
            && preferenceUtils.getBoolean("IS_APP_PROMOTION_NOTIFICATION_SHOWING")
        ) {
            // The title string is reused as the button text and as firebaseName.
            Notification(
                title = JalvaDorApp.instance.getString(R.string.promotion_carousel_card_title),
                subTitle = JalvaDorApp.instance.getString(R.string.promotion_carousel_card_text),
                buttonText = JalvaDorApp.instance.getString(R.string.promotion_carousel_card_title),
                action = NotificationAction.APP_PROMOTION,
                image = R.drawable.ic_vm_apps,
                dismissible = true,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 39,
                firebaseName = JalvaDorApp.instance.getString(R.string.promotion_carousel_card_title)
            )
        } else null
    }

    /**
     * Always returns a list with exactly one card, the jam-pack offer. No flag can hide it.
     */
    fun getMobilePaygPlanScreenNotifications(preferenceUtils: IPreferenceUtils): ArrayList<Notification> {
        val allNotifications = arrayListOf<Notification>()

        val jamPackNotification = getJamPackNotification(preferenceUtils)

        allNotifications.add(jamPackNotification)

        return allNotifications
    }

    /**
     * Adds cards in this order: mobile sign-in expiry, security lock, add-cable-account, app
     * promotion. Each card is added only if its own conditions hold, so the result may be empty.
     */
    fun getCableHomeScreenNotifications(
        preferenceUtils: IPreferenceUtils,
        shouldShowMarketingNotification: Boolean,
        userIsFmc: Boolean
    ): ArrayList<Notification> {
        val allNotifications = arrayListOf<Notification>()

        getMobileExpiryNotification(preferenceUtils)?.let { allNotifications.add(it) }

        getSecurityLockNotification(preferenceUtils)?.let { allNotifications.add(it) }

        // The add-account card is shown only while both stored booleans are false.
        if (!preferenceUtils.getBoolean("ADDED_MOBILE_ACCOUNT") && !preferenceUtils.getBoolean("DISMISSED_ADD_CABLE_ACCOUNT_NOTIFICATION")) {
            allNotifications.add(getAddCableAccountNotification(userIsFmc))
        }

        // Must run before the next line: it may reset the promotion's dismissed flag, which lets a
        // card dismissed more than 90 days ago reappear in this same call.
        checkIntervalTimeToShowAppPromotionCard(preferenceUtils)
        getAppPromotionNotification(preferenceUtils)?.let { allNotifications.add(it) }

        return allNotifications
    }

    /**
     * Collects the contract-mobile cards: spend cap, security lock, add-mobile-account, data, app
     * promotion, and finally mobile features. When excludeSpendCap is true, both spend-cap cards
     * are skipped.
     */
    fun getContractMobileHomeScreenNotifications(
        preferenceUtils: IPreferenceUtils,
        spendCapType: SpendCapType,
        balanceType: BalanceType,
        excludeSpendCap: Boolean,
        userIsFmc: Boolean,
    ): ArrayList<Notification> {
        val allNotifications = arrayListOf<Notification>()

        // Warning needs SpendCapType.WARNING and reached needs SpendCapType.REACHED, so at most
        // one of these two is added.
        if (!excludeSpendCap) {
            getSpendCapWarningNotification(preferenceUtils, spendCapType)?.let { allNotifications.add(it) }
            getSpendCapReachedNotification(preferenceUtils, spendCapType)?.let { allNotifications.add(it) }
        }

        getSecurityLockNotification(preferenceUtils)?.let { allNotifications.add(it) }

        // The add-mobile-account card is shown only while both stored booleans are false. Its
        // isOomph value follows userIsFmc.
        if (!preferenceUtils.getBoolean("ADDED_CABLE_ACCOUNT") && !preferenceUtils.getBoolean("DISMISSED_ADD_MOBILE_ACCOUNT_NOTIFICATION")) {
            allNotifications.add(getAddMobileAccountNotification(userIsFmc))
        }

        // Data-low needs BalanceType.WARNING and data-zero needs BalanceType.REACHED, so at most
        // one of these two cards appears.
        getDataLowNotification(preferenceUtils, balanceType)?.let { allNotifications.add(it) }
        getDataZeroNotification(preferenceUtils, balanceType)?.let { allNotifications.add(it) }

        // Clears an expired promotion dismissal before the promotion card is read, as in the cable
        // builder.
        checkIntervalTimeToShowAppPromotionCard(preferenceUtils)
        getAppPromotionNotification(preferenceUtils)?.let { allNotifications.add(it) }

        // Appended last and only if no MOBILE_FEATURES card is already in the list, so it never
        // duplicates.
        addMobileFeaturesNotificationCard(preferenceUtils, allNotifications)

        return allNotifications
    }

    /**
     * Collects the PAYG mobile cards: a balance card, the security lock, and the app promotion.
     */
    fun getPaygMobileHomeScreenNotifications(
        preferenceUtils: IPreferenceUtils,
        balanceType: BalanceType
    ): ArrayList<Notification> {
        val allNotifications = arrayListOf<Notification>()

        // The warning factory handles the three WARNING variants and the reached factory handles
        // only REACHED, so at most one balance card is added.
        getBalanceWarningNotification(preferenceUtils, balanceType)?.let { allNotifications.add(it) }
        getBalanceReachedNotification(preferenceUtils, balanceType)?.let { allNotifications.add(it) }

        getSecurityLockNotification(preferenceUtils)?.let { allNotifications.add(it) }

        // Order matters here as well: the interval reset must come before the promotion card is
        // read.
        checkIntervalTimeToShowAppPromotionCard(preferenceUtils)
        getAppPromotionNotification(preferenceUtils)?.let { allNotifications.add(it) }
        return allNotifications
    }

    /**
     * Refer-friend (priority 10) and cable upgrade (15) are always included. The upgrade card (14)
     * is added only when the flag is true.
     */
    fun getCableHomeOffersNotifications(shouldShowMarketingNotification: Boolean): ArrayList<Notification> {
        val allNotifications = arrayListOf<Notification>()

        allNotifications.add(getCableUpgradeNotification())
        allNotifications.add(getCableReferFriendNotification())

        if (shouldShowMarketingNotification) {
            allNotifications.add(getCableUpgradeCardNotification())
        }

        return allNotifications
    }

    /**
     * Non-PAYG users get cross-sell (16) and up-sell (12). Every user gets refer-friend (10), so
     * the list is never empty.
     */
    fun getMobileHomeOffersNotifications(isPayg: Boolean): ArrayList<Notification> {
        val allNotifications = arrayListOf<Notification>()

        if (!isPayg) {
            allNotifications.add(getMobileCrossSell())
            allNotifications.add(getMobileUpSell())
        }

        allNotifications.add(getCableReferFriendNotification())

        return allNotifications
    }

    /**
     * The caller supplies the subtitle text. The card is returned until the appointment dismissed
     * flag is set.
     */
    fun getAppointmentNotification(preferenceUtils: IPreferenceUtils, subTitle: String): Notification? {
        return if (!preferenceUtils.getBoolean("DISMISSED_APPOINTMENT_NOTIFICATION")) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.appointment_reminder),
                subTitle = subTitle,
                buttonText = JalvaDorApp.instance.getString(R.string.view_appointment),
                dismissible = true,
                action = NotificationAction.APPOINTMENT,
                image = R.drawable.ic_appointment,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 66,
            )
        } else null
    }

    /**
     * Wraps one offer in a single-item list at priority 5. The url and eventType are copied from
     * the offer, and the offer itself is kept in xsusOffer.
     */
    fun getFmcXsusOfferNotification(offer: FmcXsusOffer): List<Notification> = listOf(
        Notification(
            action = NotificationAction.FMC_OFFERS,
            cardType = JalvaDorApp.instance.getString(R.string.your_offers),
            priority = 5,
            url = offer.url,
            eventType = offer.eventType,
            xsusOffer = offer,
            dismissible = true
        )
    )

    /**
     * Same card shape as the single-offer version, but offer1 gets priority 5 and offer2 gets 4,
     * so the first offer always carries the higher number.
     */
    fun getFmcXsusOfferNotifications(offer1: FmcXsusOffer, offer2: FmcXsusOffer): List<Notification> {
        return listOf(
            Notification(
                action = NotificationAction.FMC_OFFERS,
                cardType = JalvaDorApp.instance.getString(R.string.your_offers),
                priority = 5,
                url = offer1.url,
                eventType = offer1.eventType,
                xsusOffer = offer1,
                dismissible = true
            ),
            Notification(
                action = NotificationAction.FMC_OFFERS,
                cardType = JalvaDorApp.instance.getString(R.string.your_offers),
                priority = 4,
                url = offer2.url,
                eventType = offer2.eventType,
                xsusOffer = offer2,
                dismissible = true
            )
        )
    }

    /**
     * The subtitle formats the order's date string into a resource template. The card carries the
     * order number in orderId.
     */
    fun getDespatchedOrderNotification(preferenceUtils: IPreferenceUtils, dispatchedOrder: WorkOrder): Notification? {
        return if (!preferenceUtils.getBoolean("DISMISSED_ORDER_NOTIFICATION")) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.delivery_update),
                subTitle = JalvaDorApp.instance.getString(R.string.order_despatched_fmt, dispatchedOrder.getDateString()),
                buttonText = JalvaDorApp.instance.getString(R.string.view_order),
                dismissible = true,
                action = NotificationAction.ORDER,
                image = R.drawable.ic_delivery,
                orderId = dispatchedOrder.orderNumber,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 64,
            )
        } else null
    }

    /**
     * Returns the direct-debit card until its dismissed flag is set.
     */
    fun getBillingDebtNotification(preferenceUtils: IPreferenceUtils): Notification? {
        return if (!preferenceUtils.getBoolean("DISMISSED_BILLING_DEBT_NOTIFICATION")) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.keep_it_all_smooth_streaming),
                subTitle = JalvaDorApp.instance.getString(R.string.streamline_bill_payments),
                buttonText = JalvaDorApp.instance.getString(R.string.go_to_direct_debit),
                dismissible = true,
                action = NotificationAction.DIRECT_DEBIT_DETAILS,
                image = R.drawable.ic_direct_debit_notification,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 40,
            )
        } else null
    }

    private fun getBiometricsNotification(pref: IPreferenceUtils): Notification? {
        return if (!pref.getBoolean("DISMISSED_BIOMETRICS_NOTIFICATION")) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.biometrics_notification_title),
                subTitle = JalvaDorApp.instance.getString(R.string.biometrics_notification_text),
                buttonText = JalvaDorApp.instance.getString(R.string.go_to_biometrics),
                dismissible = true,
                action = NotificationAction.BIOMETRICS,
                image = R.drawable.ic_biometric,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 44,
            )
        } else null
    }

    /**
     * Hidden when either stored flag is true: the lock is already secured, or the card was
     * dismissed.
     */
    private fun getSecurityLockNotification(pref: IPreferenceUtils): Notification? {
        val dismissSecurMob = pref.getBoolean("IS_SECURITY_LOCK_SECURED")
        val dismissLockNotification = pref.getBoolean("SECURITY_LOCK_NOTIFICATION")
        return if (!dismissSecurMob && !dismissLockNotification) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.turn_on_security_lock),
                subTitle = JalvaDorApp.instance.getString(R.string.protect_access_to_your_accounts),
                buttonText = JalvaDorApp.instance.getString(R.string.set_up_security_lock),
                dismissible = true,
                action = NotificationAction.SECURITYLOCK,
                image = R.drawable.ic_security_lock,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 44,
            )
        } else null
    }

    /**
     * Needs BalanceType.WARNING and an unset dismissed flag. getText keeps any styling spans in
     * the string resource, unlike getString.
     */
    private fun getDataLowNotification(pref: IPreferenceUtils, balanceType: BalanceType): Notification? {
        return if (!pref.getBoolean("DISMISSED_DATA_LOW_NOTIFICATION")
            && (balanceType == BalanceType.WARNING)) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.data_low_title),
                subTitle = JalvaDorApp.instance.getText(R.string.data_low_bumf),
                buttonText = JalvaDorApp.instance.getString(R.string.buy_addon),
                dismissible = true,
                action = NotificationAction.DATALOWWARNING,
                image = R.drawable.ic_running_low_data,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 52,
            )
        } else null
    }

    /**
     * Only for BalanceType.REACHED. The card cannot be dismissed, and its priority of 72 is above
     * the data-low card's 52.
     */
    private fun getDataZeroNotification(pref: IPreferenceUtils, balanceType: BalanceType): Notification? {
        return if (!pref.getBoolean("DISMISSED_DATA_ZERO_NOTIFICATION")
            && ((balanceType == BalanceType.REACHED))) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.data_finished),
                subTitle = JalvaDorApp.instance.getText(R.string.data_zero_bumf),
                buttonText = JalvaDorApp.instance.getString(R.string.buy_addon),
                dismissible = false,
                action = NotificationAction.DATAZERO,
                image = R.drawable.ic_running_low_data,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 72,
            )
        } else null
    }

    /**
     * All three WARNING variants share one dismissal flag. Any other balance type, including
     * REACHED, returns null.
     */
    private fun getBalanceWarningNotification(pref: IPreferenceUtils, balanceType: BalanceType): Notification? {
        return if (!pref.getBoolean("BALANCE_WARNING_NOTIFICATION")) {
            // For example, WARNING_NO_CARD gives the same title and subtitle as WARNING, but with
            // the add-card button and the BALANCENOCARDWARNING action. WARNING_CARD_EXPIRED uses
            // its own texts and image.
            when (balanceType) {
                BalanceType.WARNING -> Notification(
                    title = JalvaDorApp.instance.getString(R.string.your_balance_is_low),
                    subTitle = JalvaDorApp.instance.getString(R.string.top_up_your_balance),
                    buttonText = JalvaDorApp.instance.getString(R.string.top_up_now),
                    dismissible = true,
                    action = NotificationAction.BALANCEWARNING,
                    image = R.drawable.ic_service_suspended_notification,
                    cardType = JalvaDorApp.instance.getString(R.string.your_services),
                    priority = 54,
                )
                BalanceType.WARNING_NO_CARD -> Notification(
                    title = JalvaDorApp.instance.getString(R.string.your_balance_is_low),
                    subTitle = JalvaDorApp.instance.getString(R.string.top_up_your_balance),
                    buttonText = JalvaDorApp.instance.getString(R.string.add_card_now),
                    dismissible = true,
                    action = NotificationAction.BALANCENOCARDWARNING,
                    image = R.drawable.ic_service_suspended_notification,
                    cardType = JalvaDorApp.instance.getString(R.string.your_services),
                    priority = 54,
                )
                BalanceType.WARNING_CARD_EXPIRED -> Notification(
                    title = JalvaDorApp.instance.getString(R.string.home_mobile_your_card_expired),
                    subTitle = JalvaDorApp.instance.getString(R.string.home_mobile_add_new_card),
                    buttonText = JalvaDorApp.instance.getString(R.string.add_card_now),
                    dismissible = true,
                    action = NotificationAction.BALANCECARDEXPIREDWARNING,
                    image = R.drawable.ic_card_expired,
                    cardType = JalvaDorApp.instance.getString(R.string.your_services),
                    priority = 54,
                )
                else -> null
            }
        } else null
    }

    /**
     * Only for BalanceType.REACHED. Its priority of 74 is above the warning cards' 54.
     */
    private fun getBalanceReachedNotification(pref: IPreferenceUtils, balanceType: BalanceType): Notification? {
        return if (!pref.getBoolean("BALANCE_REMOVED_NOTIFICATION")
            && ((balanceType == BalanceType.REACHED))) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.you_are_out_of_credit),
                subTitle = JalvaDorApp.instance.getString(R.string.tap_on_your_balance),
                buttonText = JalvaDorApp.instance.getString(R.string.top_up_now),
                dismissible = true,
                action = NotificationAction.BALANCEREACHED,
                image = R.drawable.ic_service_suspended_notification,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 74,
            )
        } else null
    }

    /**
     * Only for SpendCapType.REACHED. The card cannot be dismissed and has priority 76.
     */
    private fun getSpendCapReachedNotification(pref: IPreferenceUtils, spendCapType: SpendCapType): Notification? {
        return if (!pref.getBoolean("SPEND_CAP_REACHED_NOTIFICATION") && (spendCapType == SpendCapType.REACHED)) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.spend_cap_reached),
                subTitle = JalvaDorApp.instance.getString(R.string.to_get_reconnected),
                buttonText = JalvaDorApp.instance.getString(R.string.change_spend_cap),
                dismissible = false,
                action = NotificationAction.SPENDCAPREACHED,
                image = R.drawable.ic_spend_cap_reached,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 76,
            )
        } else null
    }

    private fun getSpendCapSetup(pref: IPreferenceUtils, spendCapType: SpendCapType): Notification? {
        return if (!pref.getBoolean("SPEND_CAP_SETUP_NOTIFICATION") && (spendCapType == SpendCapType.WARNING)) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.spend_cap_setup_title),
                subTitle = JalvaDorApp.instance.getString(R.string.spend_cap_setup_message),
                buttonText = JalvaDorApp.instance.getString(R.string.change_spend_cap),
                dismissible = true,
                action = NotificationAction.SPENDCAPSETUP,
                image = R.drawable.ic_spend_cap_setup,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 70,
            )
        } else null
    }

    /**
     * Logs the stored flag and the type before deciding. The card needs SpendCapType.WARNING and
     * an unset flag.
     */
    private fun getSpendCapWarningNotification(pref: IPreferenceUtils, spendCapType: SpendCapType): Notification? {
        val spendMantWarnFlag = pref.getBoolean("SPEND_CAP_WARNING_NOTIFICATION")
        Logger.log("getSpendCapWarningNotification dismissed flag set ${spendMantWarnFlag} type ${spendCapType}")
        return if (!spendMantWarnFlag && (spendCapType == SpendCapType.WARNING)) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.spend_cap_almost_reached),
                subTitle = JalvaDorApp.instance.getString(R.string.you_might_want_to_increase),
                buttonText = JalvaDorApp.instance.getString(R.string.change_spend_cap),
                dismissible = true,
                action = NotificationAction.SPENDCAPWARNING,
                image = R.drawable.ic_spend_cap_warning,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 56,
            )
        } else null
    }

    /**
     * Needs the expired flag to be true and the dismissal flag to be false; the second key is the
     * one read here, as written.
     */
    private fun getMobileExpiryNotification(pref: IPreferenceUtils): Notification? {
        return if (pref.getBoolean("IS_MOBILE_AUTH_EXPIRED")
            && !pref.getBoolean("DISMISSED_CABLE_SIGNIN_EXPIRY_NOTIFICATION")) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.mobile_session_expired),
                subTitle = JalvaDorApp.instance.getString(R.string.mobile_expiry_bumf),
                buttonText = JalvaDorApp.instance.getString(R.string.button_mobile_signin),
                dismissible = true,
                action = NotificationAction.MOBILEAUTHEXPIRED,
                image = R.drawable.ic_sign_in_again_mobile,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 90,
            )
        } else null
    }

    private fun getCableExpiryNotification(pref: IPreferenceUtils): Notification? {
        return if (pref.getBoolean("IS_CABLE_AUTH_EXPIRED")
            && !pref.getBoolean("DISMISSED_CABLE_SIGNIN_EXPIRY_NOTIFICATION")) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.media_session_expired),
                subTitle = JalvaDorApp.instance.getString(R.string.cable_expiry_bumf),
                buttonText = JalvaDorApp.instance.getString(R.string.button_cable_signin),
                dismissible = true,
                action = NotificationAction.CABLEAUTHEXPIRED,
                image = R.drawable.ic_sign_in_again_cable,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 92,
            )
        } else null
    }

    private fun getMobileSignYouOutSoon(pref: IPreferenceUtils): Notification? {
        return if (!pref.getBoolean("DISMISSED_MOBILE_SIGN_YOU_OUT_NOTIFICATION")) {
            Notification(
                title = JalvaDorApp.instance.getString(R.string.mobile_sign_you_out_notification_title),
                subTitle = JalvaDorApp.instance.getString(R.string.mobile_sign_you_out_notification_text),
                buttonText = JalvaDorApp.instance.getString(R.string.go_to_biometrics),
                dismissible = false,
                action = NotificationAction.MOBILE_SIGN_YOU_OUT,
                image = R.drawable.ic_sim_out,
                cardType = JalvaDorApp.instance.getString(R.string.your_services),
                priority = 85,
            )
        } else null
    }

    /**
     * Always returns the jam-pack card; nothing in the store is read.
     */
    private fun getJamPackNotification(pref: IPreferenceUtils): Notification {
        return Notification(
            title = JalvaDorApp.instance.getString(R.string.get_a_jam_pack),
            subTitle = JalvaDorApp.instance.getString(R.string.our_jam_pack_bundles),
            buttonText = JalvaDorApp.instance.getString(R.string.get_a_jam_pack),
            dismissible = true,
            action = NotificationAction.GETJAMPACK,
            image = R.drawable.jam_pack,
            cardType = JalvaDorApp.instance.getString(R.string.your_offers),
            priority = 10
        )
    }

    /**
     * isOomph is copied from fmcUser. Priority 94 ranks it among the highest cards the
     * contract-mobile builder adds.
     */
    private fun getAddMobileAccountNotification(fmcUser: Boolean): Notification {
        return Notification(
            title = JalvaDorApp.instance.getString(R.string.notification_card_cable_oomph_title),
            subTitle = JalvaDorApp.instance.getString(R.string.notification_card_cable_oomph_message),
            dismissible = true,
            action = NotificationAction.ADD_MOBILE_ACCOUNT,
            image = R.drawable.ic_oomph_cable_notification_card,
            cardType = JalvaDorApp.instance.getString(R.string.your_services),
            priority = 94,
            isOomph = fmcUser,
        )
    }

    /**
     * Same as the mobile version, but with the add-cable action and its own texts and image.
     */
    private fun getAddCableAccountNotification(fmcUser: Boolean): Notification {
        return Notification(
            title = JalvaDorApp.instance.getString(R.string.notification_card_mobile_oomph_title),
            subTitle = JalvaDorApp.instance.getString(R.string.notification_card_mobile_oomph_message),
            dismissible = true,
            action = NotificationAction.ADD_CABLE_ACCOUNT,
            image = R.drawable.ic_oomph_mobile_notification_card,
            cardType = JalvaDorApp.instance.getString(R.string.your_services),
            priority = 94,
            isOomph = fmcUser,
        )
    }

    /**
     * Marked non-dismissible explicitly. The url comes from a string resource and the eventType is
     * fixed.
     */
    private fun getMobileUpSell(): Notification {
        return Notification(
            title = null,
            subTitle = null,
            buttonText = null,
            dismissible = false,
            action = NotificationAction.UPGRADES,
            image = null,
            orderId = null,
            url = JalvaDorApp.instance.getString(R.string.mobile_notification_upsell),
            cardType = JalvaDorApp.instance.getString(R.string.your_offers),
            priority = 12,
            eventType = NotificationAction.FANCY_EXTRA
        )
    }

    /**
     * dismissible is omitted, so the constructor default applies. It has the highest offer
     * priority, 16.
     */
    private fun getMobileCrossSell(): Notification {
        return Notification(
            title = null,
            subTitle = null,
            buttonText = null,
            action = NotificationAction.UPGRADES,
            image = null,
            orderId = null,
            url = JalvaDorApp.instance.getString(R.string.mobile_notification_marketing),
            cardType = JalvaDorApp.instance.getString(R.string.your_offers),
            priority = 16,
            eventType = NotificationAction.BROADBAND
        )
    }
    /**
     * dismissible is left at its default. Priority 15 places it above the upgrade card at 14.
     */
    private fun getCableUpgradeNotification(): Notification {
        return Notification(
            title = null,
            subTitle = null,
            buttonText = null,
            action = NotificationAction.UPGRADES,
            image = null,
            orderId = null,
            url = JalvaDorApp.instance.getString(R.string.cable_notification_marketing),
            cardType = JalvaDorApp.instance.getString(R.string.your_offers),
            priority = 15,
            eventType = NotificationAction.UNLIMITED_DATA
        )
    }

    /**
     * Added only when the cable offers builder receives a true marketing flag.
     */
    private fun getCableUpgradeCardNotification(): Notification {
        return Notification(
            title = null,
            subTitle = null,
            buttonText = null,
            action = NotificationAction.UPGRADES,
            image = null,
            orderId = null,
            url = JalvaDorApp.instance.getString(R.string.cable_notification_card),
            cardType = JalvaDorApp.instance.getString(R.string.your_offers),
            priority = 14,
            eventType = NotificationAction.FANCY_EXTRA
        )
    }

    /**
     * Included in both offers builders and is non-dismissible.
     */
    private fun getCableReferFriendNotification(): Notification {
        return Notification(
            title = null,
            subTitle = null,
            buttonText = null,
            dismissible = false,
            action = NotificationAction.UPGRADES,
            image = null,
            orderId = null,
            url = JalvaDorApp.instance.getString(R.string.refer_friend_url_carousel),
            cardType = JalvaDorApp.instance.getString(R.string.your_offers),
            priority = 10,
            eventType = NotificationAction.REFER_FRIEND
        )
    }

    /**
     * Returns true when strictly more than 90 days have passed since the timestamp stored under
     * preferenceName. A missing timestamp becomes 0, which yields true for any current clock.
     */
    private fun isIntervalTimeToDisplayNotificationExpired(
        preferenceUtils: IPreferenceUtils,
        preferenceName: String,
    ): Boolean {
        val calendar = Calendar.getInstance()
        val currentTimeInMillis = calendar.timeInMillis
        val removeCardTimeInMillis = preferenceUtils.getLong(preferenceName) ?: 0L
        val nintyDaysInMillis = TimeUnit.DAYS.toMillis(90L)
        return currentTimeInMillis > removeCardTimeInMillis + nintyDaysInMillis
    }

    /**
     * Only has a side effect: once more than 90 days have passed since the stored timestamp, it
     * sets the dismissed flag back to false. It never sets the flag to true and never updates the
     * timestamp.
     */
    private fun checkIntervalTimeToShowAppPromotionCard(preferenceUtils: IPreferenceUtils) {
        val calendar = Calendar.getInstance()
        val currentTimeInMillis = calendar.timeInMillis
        val removeCardTimeInMillis =
            preferenceUtils.getLong("DISMISSED_APP_PROMOTION_NOTIFICATION_TIMESTAMP") ?: 0L

        val nintyDaysInMillis = TimeUnit.DAYS.toMillis(90L)

        // With no stored timestamp, the logged figure is the number of days since the epoch.
        Logger.log("daysSinceUserDismissedLastAppPromotionCard: ${TimeUnit.MILLISECONDS.toDays(currentTimeInMillis - removeCardTimeInMillis)}/90")
        // For example, a card dismissed 91 days ago passes this check and is eligible again. One
        // dismissed 89 days ago leaves the flag unchanged.
        if (currentTimeInMillis > removeCardTimeInMillis + nintyDaysInMillis) {
            preferenceUtils.putBoolean("DISMISSED_APP_PROMOTION_NOTIFICATION", false)
        }
    }

    /**
     * Decides whether an offers card may be shown, given its dismissal time (0 means never
     * dismissed) and its reappearance period in days.
     */
    private fun checkIntervalTimeToShowOffersCard(timeInMillisDismissed: Long, reappearAfterDays: Long): Boolean {
        return when {
            // A real dismissal combined with a 0-day period keeps the card hidden on every later
            // call.
            timeInMillisDismissed > 0 && reappearAfterDays == 0L -> {
                // By pass the interval check and return false to remove the cards permanently.
                false
            }
            else -> {
                val calendar = Calendar.getInstance()
                val currentTimeInMillis = calendar.timeInMillis

                // For example, 7 days becomes 604,800,000 ms, so a card dismissed at T is shown
                // again only once now is greater than T + 604,800,000.
                val totalDays = TimeUnit.DAYS.toMillis(reappearAfterDays)

                Logger.log("daysSinceUserDismissedLastOffersCard: ${TimeUnit.MILLISECONDS.toDays(currentTimeInMillis - timeInMillisDismissed)}/${reappearAfterDays}")
                // A never-dismissed card (0) passes this check for any positive clock value, even
                // when reappearAfterDays is 0.
                currentTimeInMillis > timeInMillisDismissed + totalDays
            }
        }
    }

    /**
     * Any non-null stored value counts as logged in. Only a missing key gives false.
     */
    private fun isTheUserLoggedInAsEcare(preferenceUtils: IPreferenceUtils): Boolean {
        return preferenceUtils.getString("ECARE_OAUTH_MSISDN") != null
    }

    /**
     * Changes the caller's list in place rather than returning a new one. The card is skipped if
     * one with the same action is already present, if it was dismissed, or if the ecare value is
     * stored.
     */
    private fun addMobileFeaturesNotificationCard(
        preferenceUtils: IPreferenceUtils,
        allNotifications: ArrayList<Notification>
    ) {
        // Returns -1 when no card in the list has the MOBILE_FEATURES action.
        val cardIndex = allNotifications.indexOfFirst { it.action == NotificationAction.MOBILE_FEATURES }
        if (cardIndex == -1 && !preferenceUtils.getBoolean("DISMISSED_MOBILE_FEATURES_NOTIFICATION") && !isTheUserLoggedInAsEcare(
                preferenceUtils
            )
        ) allNotifications.add(getMobileFeaturesNotification())
    }

    /**
     * Priority 100 matches the push-notifications card, the highest value in this object.
     */
    private fun getMobileFeaturesNotification() = Notification(
        title = JalvaDorApp.instance.getString(R.string.notification_card_mobile_features_title),
        subTitle = JalvaDorApp.instance.getString(R.string.notification_card_mobile_features_description),
        dismissible = true,
        action = NotificationAction.MOBILE_FEATURES,
        image = R.drawable.ic_mobile_features,
        cardType = JalvaDorApp.instance.getString(R.string.your_services),
        priority = 100,
        isOomph = false
    )

    /**
     * Maps an offer entry's name to the eventType for its card. For example, "mobile_refer" gives
     * REFER_FRIEND, and "cable_marketing" gives UNLIMITED_DATA.
     */
    private fun mapToNotificationAction(actionName: String): NotificationAction {
        return when (actionName) {
            CABLE_REFER,
            MOBILE_REFER -> {
                NotificationAction.REFER_FRIEND
            }
            CABLE_UP_SELL,
            MOBILE_UP_SELL -> {
                NotificationAction.FANCY_EXTRA
            }
            MOBILE_CROSS_SELL -> {
                NotificationAction.BROADBAND
            }
            CABLE_MARKETING -> {
                NotificationAction.UNLIMITED_DATA
            }
            else -> {
                // Any name not listed above, including a differently cased one, falls back to
                // CARD_OFFERS.
                NotificationAction.CARD_OFFERS
            }
        }
    }

    //Notification Card Ids
    private const val CABLE_REFER = "cable_refer"
    /**
     * These values are compared exactly against NotificationJson.name in mapToNotificationAction.
     * The same name is also the preference key that holds that card's dismissal timestamp.
     */
    private const val CABLE_MARKETING = "cable_marketing"
    private const val MOBILE_UP_SELL = "mobile_up_sell"
    private const val MOBILE_REFER = "mobile_refer"
    private const val CABLE_UP_SELL = "cable_up_sell"
    private const val MOBILE_CROSS_SELL = "mobile_cross_sell"
}
