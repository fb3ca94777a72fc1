/*
 * Shows a vertical list of notification cards in a RecyclerView, with plain service cards,
 * refer-a-friend cards, offer cards whose content is loaded into a WebView, and image-only cards.
 * getItemViewType picks a layout from each notification's action and its place in the list,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and wires clicks
 * back to NotificationButtonClickListener. The backing list is shared and changed in place:
 * updateDataset sorts it, clear empties it, and a failing offer page removes its own card. Every
 * card click except the image-only card goes through one shared one-second gate kept in
 * mLastClickTime.
 */
package com.jalvador.converged.ui.notifications

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.Notification
import com.jalvador.converged.views.RoundedWebView

import analytics.events.AnalyticsTracker

import java.util.ArrayList

/**
 * Holds the caller's list by reference rather than copying it, so changes made here, such as
 * clearing, sorting or error removal, are visible to whoever passed the list in.
 */
class NotificationCardListAdapter(
    var notifications: ArrayList<Notification>,
    private val notificationButtonClickListener: NotificationButtonClickListener,
    private val positionVisibleListener: PositionVisibleListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Time of the last gated click attempt, from SystemClock.elapsedRealtime. It is shared by all
     * rows, so a tap on one card also blocks a quick tap on another. It starts at 0, so the first
     * click passes.
     */
    private var mLastClickTime: Long = 0

    /**
     * Empties the list object the adapter currently holds, which is the caller's list, and then
     * redraws every row.
     */
    fun clear() {
        notifications.clear()
        notifyDataSetChanged()
    }

    /**
     * Counts the live list, so removals made by the error callbacks take effect at once.
     */
    override fun getItemCount(): Int {
        return notifications.size
    }

    /**
     * Reports scrolling to positionVisibleListener.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // The scroll listener is only added when the list already has items at attach time. A list
        // that starts empty and is filled later through updateDataset gets no listener.
        if (itemCount > 0) {
            // The cast throws if the RecyclerView uses any layout manager other than
            // LinearLayoutManager, or a subclass of it.
            val manager = recyclerView.layoutManager as LinearLayoutManager

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // findFirstVisibleItemPosition returns -1 (NO_POSITION) when no row is
                    // visible. The check below filters that out, so the listener only gets real
                    // indices. It is called on every scroll step, so the same index can be
                    // reported many times.
                    val firstVisiblePosition = manager.findFirstVisibleItemPosition()
                    if (firstVisiblePosition > -1) {
                        positionVisibleListener.onItemVisible(firstVisiblePosition)
                    }
                }
            })
        }
    }

    /**
     * Edge rows get their own view types so they can use different layouts. The first-position
     * check wins, so a one-item list returns a FIRST type. For three service notifications the
     * types are 8, 0 and 7. FMC_OFFERS and BEST_BITS ignore position entirely.
     */
    override fun getItemViewType(position: Int): Int {
        val notification = notifications[position]
        return when (notification.action) {
            NotificationAction.CABLE_REFER_FRIEND -> {
                if (position == 0) {
                    TYPE_CABLE_REFER_FRIEND_OFFER_FIRST
                } else if (position == notifications.size - 1) {
                    TYPE_CABLE_REFER_FRIEND_OFFER_LAST
                } else {
                    TYPE_CABLE_REFER_FRIEND_OFFER
                }
            }
            NotificationAction.UPGRADES -> {
                if (position == 0) {
                    TYPE_CABLE_UPGRADE_OFFER_FIRST
                } else if (position == notifications.size - 1) {
                    TYPE_CABLE_UPGRADE_OFFER_LAST
                } else {
                    TYPE_CABLE_UPGRADE_OFFER
                }
            }
            NotificationAction.FMC_OFFERS -> TYPE_FMC_OFFER
            NotificationAction.BEST_BITS -> TYPE_BEST_BITS
            else -> {
                // Any action not named above, including plain service notifications, falls into
                // the services types.
                if (position == 0) TYPE_SERVICES_FIRST else {
                    if (position == notifications.size - 1) TYPE_SERVICES_LAST else TYPE_SERVICES
                }
            }
        }
    }

    /**
     * Suppresses the lint warning about using the bind-time position inside listeners. The dismiss
     * callbacks capture that value.
     */
    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The item is read at bind time. The click listeners below close over this item and the
        // position argument, so they keep those values until the row is bound again.
        val item = notifications[position]
        when (getItemViewType(position)) {
            TYPE_SERVICES, TYPE_SERVICES_FIRST, TYPE_SERVICES_LAST -> {
                val holder = viewHolder as ViewHolder
                // The transition name joins the title and the position, for example "Offers2", so
                // two cards with the same title still get different names.
                holder.notificationCard.transitionName = "${item.title}$position"
                holder.notificationCard.setOnClickListener {
                    // Card clicks pass only if at least a second has gone by since the last
                    // attempt on any card.
                    if (safetyTimeIntervalToClick()) {
                        notificationButtonClickListener.onCardClick(item.action)
                    }
                }
                holder.titleView.text = item.title
                holder.subtitleView.text = item.subTitle

                // A null dismissible is treated as false, so the dismiss view is hidden.
                (item.dismissible ?: false).let { dismissible ->
                    if (dismissible) {
                        holder.dismissView.visibility = View.VISIBLE
                        holder.dismissView.setOnClickListener {
                            notificationButtonClickListener.onDismiss(item.action, position)
                        }
                    } else {
                        holder.dismissView.visibility = View.GONE
                    }
                }

                // The image is set as a resource id. Gravity is reset on both branches because
                // holders are recycled. A row that had no image left its subtitle centred, so it
                // must get back the layout's own gravity.
                if (item.image != null) {
                    holder.imageView.setImageResource(item.image)
                    holder.imageView.visibility = View.VISIBLE
                    holder.subtitleView.gravity = holder.defaultSubtitleGravity
                } else {
                    holder.imageView.visibility = View.GONE
                    holder.subtitleView.gravity = Gravity.CENTER
                }
                // The whole Notification is stored as the row view's tag, so code outside the
                // adapter can read it from the view.
                holder.view.tag = item

                with(holder.oomphView) {
                    // Only an explicit true shows the badge. Null and false both hide it.
                    visibility = item.isOomph?.let {
                        if (it) View.VISIBLE else View.GONE
                    } ?: View.GONE
                }
            }

            TYPE_CABLE_REFER_FRIEND_OFFER, TYPE_CABLE_REFER_FRIEND_OFFER_FIRST,
            TYPE_CABLE_REFER_FRIEND_OFFER_LAST -> {
                val holder = viewHolder as ReferFriendViewHolder
                // These rows only wire the card click; their layouts carry their own fixed
                // content.
                holder.notificationCard.setOnClickListener {
                    if (safetyTimeIntervalToClick()) {
                        notificationButtonClickListener.onCardClick(item.action)
                    }
                }
            }

            TYPE_CABLE_UPGRADE_OFFER, TYPE_CABLE_UPGRADE_OFFER_FIRST,
            TYPE_CABLE_UPGRADE_OFFER_LAST, TYPE_FMC_OFFER -> {
                // Covers both upgrade offers and FMC offers. They share OfferViewHolder, and
                // non-edge FMC rows use the same layout as upgrades.
                val holder = viewHolder as OfferViewHolder
                (item.dismissible ?: false).let { dismissible ->
                    if (dismissible) {
                        holder.imageDismiss.visibility = View.VISIBLE
                        holder.imageDismiss.setOnClickListener {
                            notificationButtonClickListener.onDismiss(item.action, position)
                        }
                    } else {
                        holder.imageDismiss.visibility = View.GONE
                    }
                }

                holder.notificationCard.setOnClickListener {
                    if (safetyTimeIntervalToClick()) {
                        notificationButtonClickListener.onCardClick(item.action)
                    }
                }
                // The web view starts hidden and only appears in onPageFinished, so a card never
                // shows a half-loaded or failed page. A new client is set on every bind, so its
                // callbacks refer to this row's item and holder.
                with(holder.webView) {
                    visibility = View.GONE
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            view?.visibility = View.VISIBLE
                        }
                        // Takes over every link tapped inside the offer page. For a non-null URL
                        // it logs analytics for the item's eventType and then sends the tapped URL
                        // to onCardClick with the UPGRADES action. The method always returns true,
                        // so the WebView itself never navigates, including when url is null, in
                        // which case nothing is logged or reported.
                        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                            url?.let {
                                // Runs before the per-type logging, and only sends an action for
                                // the BROADBAND and UNLIMITED_DATA event types.
                                carouselCardDynatrace(item.eventType)
                                val analyticsTracker = AnalyticsTracker
                                // The logged link is the item's own url when it has one, and only
                                // otherwise the tapped URL. The onCardClick call below always gets
                                // the tapped URL.
                                val localUrl = item.url ?: url
                                // A null eventType is treated as CARD_OFFERS. That value has no
                                // branch here, so it reaches else and logs nothing.
                                when (item.eventType ?: NotificationAction.CARD_OFFERS) {
                                    NotificationAction.MOVIES_OOMPH -> {
                                        // Any account_type other than "cable", including a missing
                                        // value, takes the Mobile branch. The same split is used
                                        // in the oomph and FANCY_EXTRA branches below.
                                        if (AnalyticsTracker.preferences
                                                .getString("account_type") == "cable"
                                        ) {
                                            analyticsTracker.logEvent("Cable_Card_Oomph_Movies")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Cable_Card_Oomph_Movies", null
                                            )
                                        } else {
                                            analyticsTracker.logEvent("Mobile_Card_Oomph_Movies")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Mobile_Card_Oomph_Movies", null
                                            )
                                        }
                                    }

                                    NotificationAction.CONNECTED_OOMPH -> {
                                        if (AnalyticsTracker.preferences
                                                .getString("account_type") == "cable"
                                        ) {
                                            analyticsTracker.logEvent("Cable_Card_Oomph_Connected")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Cable_Card_Oomph_Connected", null
                                            )
                                        } else {
                                            analyticsTracker.logEvent("Mobile_Card_Oomph_Connected")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Mobile_Card_Oomph_Connected", null
                                            )
                                        }
                                    }

                                    NotificationAction.ULTIMATE_OOMPH -> {
                                        if (AnalyticsTracker.preferences
                                                .getString("account_type") == "cable"
                                        ) {
                                            analyticsTracker.logEvent("Cable_Card_Oomph_Ultimate")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Cable_Card_Oomph_Ultimate", null
                                            )
                                        } else {
                                            analyticsTracker.logEvent("Mobile_Card_Oomph_Ultimate")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Mobile_Card_Oomph_Ultimate", null
                                            )
                                        }
                                    }

                                    NotificationAction.SPORTS_OOMPH -> {
                                        if (AnalyticsTracker.preferences
                                                .getString("account_type") == "cable"
                                        ) {
                                            analyticsTracker.logEvent("Cable_Card_Oomph_Sports")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Cable_Card_Oomph_Sports", null
                                            )
                                        } else {
                                            analyticsTracker.logEvent("Mobile_Card_Oomph_Sports")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Mobile_Card_Oomph_Sports", null
                                            )
                                        }
                                    }

                                    NotificationAction.FASTER_SPEED_OOMPH -> {
                                        if (AnalyticsTracker.preferences
                                                .getString("account_type") == "cable"
                                        ) {
                                            analyticsTracker.logEvent("Cable_Card_Oomph_Speeds")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Cable_Card_Oomph_Speeds", null
                                            )
                                        } else {
                                            analyticsTracker.logEvent("Mobile_Card_Oomph_Speeds")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Mobile_Card_Oomph_Speeds", null
                                            )
                                        }
                                    }

                                    NotificationAction.FANCY_EXTRA -> {
                                        if (AnalyticsTracker.preferences
                                                .getString("account_type") == "cable"
                                        ) {
                                            analyticsTracker.logEvent("Cable_Card_Offers_Upsell")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Cable_Card_Offers_Upsell", null
                                            )
                                        } else {
                                            analyticsTracker.logEvent("Mobile_Card_Offers_Marketing_VAS")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Mobile_Card_Offers_Marketing_VAS", null
                                            )
                                        }
                                    }

                                    // BROADBAND and UNLIMITED_DATA each log one fixed event name
                                    // whatever the account type.
                                    NotificationAction.BROADBAND -> {
                                        analyticsTracker.logEvent("Mobile_Card_Offers_Cable_Xsell")
                                        analyticsTracker.logLinkClick(
                                            "internal_link", localUrl,
                                            "Mobile_Card_Offers_Cable_Xsell", null
                                        )
                                    }

                                    NotificationAction.UNLIMITED_DATA -> {
                                        analyticsTracker.logEvent("Cable_Card_Offers_Mobile_Xsell_Android")
                                        analyticsTracker.logLinkClick(
                                            "internal_link", localUrl,
                                            "Cable_Card_Offers_Mobile_Xsell_Android", null
                                        )
                                    }

                                    // Both branches log the same event name. Only the link label
                                    // passed to logLinkClick differs between cable and other
                                    // accounts.
                                    NotificationAction.REFER_FRIEND -> {
                                        val accountType =
                                            AnalyticsTracker.preferences
                                                .getString("account_type")
                                        if (accountType == "cable") {
                                            analyticsTracker.logEvent("Joint_Card_Offers_RAF")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Cable_Joint_Card_Offers_RAF", null
                                            )
                                        } else {
                                            analyticsTracker.logEvent("Joint_Card_Offers_RAF")
                                            analyticsTracker.logLinkClick(
                                                "internal_link", localUrl,
                                                "Mobile_Joint_Card_Offers_RAF", null
                                            )
                                        }
                                    }

                                    else -> {
                                    }
                                }

                                // This is reached for every non-null URL, even when the when above
                                // logged nothing.
                                notificationButtonClickListener.onCardClick(
                                    NotificationAction.UPGRADES, url, item
                                )
                            }
                            return true
                        }

                        // Drop the card when its content fails to load
                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            // Errors for sub-resources such as images or scripts are ignored. Only
                            // a failure of the page itself removes the card.
                            if (request?.isForMainFrame != true) return
                            holder.webView.visibility = View.GONE
                            // Removal is skipped when the card no longer has a position in the
                            // list, for example after an earlier error has already removed it.
                            val current = holder.adapterPosition
                            if (current != RecyclerView.NO_POSITION && current < notifications.size) {
                                notifications.removeAt(current)
                                notifyItemRemoved(current)
                                // Rebinds the rows from the removed index onward. Their captured
                                // positions and first/last view types are then worked out again
                                // from the shorter list.
                                notifyItemRangeChanged(current, notifications.size)
                            }
                        }

                        // HTTP error responses for the page itself, meaning status 400 and above,
                        // also remove the card, in the same way as load errors.
                        override fun onReceivedHttpError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            errorResponse: WebResourceResponse?
                        ) {
                            super.onReceivedHttpError(view, request, errorResponse)
                            // Unlike onReceivedError, this path does not hide the web view first.
                            // The row is simply removed from the list.
                            if (request?.isForMainFrame != true) return
                            val current = holder.adapterPosition
                            if (current != RecyclerView.NO_POSITION && current < notifications.size) {
                                notifications.removeAt(current)
                                notifyItemRemoved(current)
                                notifyItemRangeChanged(current, notifications.size)
                            }
                        }
                    }
                }
                // If the item has no url, binding ends here. The web view stays hidden, with its
                // client set but no page loading.
                holder.webView.loadUrl(item.url ?: return)

            }

            TYPE_BEST_BITS -> {
                val holder = viewHolder as BestBitsViewHolder
                // This click has no time gate, unlike the other card types.
                holder.imageBackground.setOnClickListener {
                    notificationButtonClickListener.onCardClick(item.action)
                }
            }
        }
    }

    /**
     * Maps each view type code from getItemViewType to a layout and a holder class. TYPE_SERVICES
     * has no case of its own and is handled by the else branch with the default notification
     * layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_CABLE_REFER_FRIEND_OFFER_FIRST -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_cable_refer_friend_first, parent, false)
                return ReferFriendViewHolder(itemView)
            }
            TYPE_CABLE_REFER_FRIEND_OFFER_LAST -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_cable_refer_friend_last, parent, false)
                return ReferFriendViewHolder(itemView)
            }
            TYPE_CABLE_REFER_FRIEND_OFFER -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_cable_refer_friend, parent, false)
                return ReferFriendViewHolder(itemView)
            }
            TYPE_CABLE_UPGRADE_OFFER_FIRST -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_cable_xsus_first, parent, false)
                return OfferViewHolder(itemView)
            }
            TYPE_CABLE_UPGRADE_OFFER_LAST -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_cable_xsus_last, parent, false)
                return OfferViewHolder(itemView)
            }
            TYPE_CABLE_UPGRADE_OFFER, TYPE_FMC_OFFER -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_cable_xsus, parent, false)
                return OfferViewHolder(itemView)
            }
            TYPE_SERVICES_FIRST -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification_first, parent, false)
                return ViewHolder(itemView)
            }
            TYPE_SERVICES_LAST -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification_last, parent, false)
                return ViewHolder(itemView)
            }
            TYPE_BEST_BITS -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_notification_card_dcvs, parent, false)
                return BestBitsViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification, parent, false)
                return ViewHolder(itemView)
            }
        }
    }

    /**
     * Adopts the passed list as the backing list and sorts it in place, so the caller's list is
     * reordered too. The comparator's arguments are swapped, giving highest priority first:
     * priorities 1, 5, 3 become 5, 3, 1. The sort is stable, so equal priorities keep their
     * incoming order. Lists of zero or one items skip sorting. Everything is redrawn afterwards.
     */
    fun updateDataset(notifications: ArrayList<Notification>) {
        this.notifications = notifications
        if (notifications.size > 1) {
            notifications.sortWith(object : Comparator<Notification> {
                override fun compare(o1: Notification, o2: Notification): Int {
                    return compareValues(o2.priority, o1.priority);
                }
            });
        }
        notifyDataSetChanged()
    }


    /**
     * Holder for service cards, which covers every action not given its own type.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val notificationCard: ConstraintLayout = view.findViewById(R.id.notificationCard)
        val titleView: TextView = view.findViewById(R.id.notificationTitle)
        val subtitleView: TextView = view.findViewById(R.id.notificationSubtitle)
        /**
         * Taken once at inflation, before any bind changes it, so the bind step can restore the
         * layout's original subtitle gravity after a no-image row has centred it.
         */
        val defaultSubtitleGravity: Int = subtitleView.gravity
        val dismissView: ImageView = view.findViewById(R.id.notificationDismiss)
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val oomphView: ImageView = view.findViewById(R.id.oomphBadge)
    }

    /**
     * Holder for upgrade and FMC offer cards.
     */
    inner class OfferViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val notificationCard: ConstraintLayout = view.findViewById(R.id.notificationCard)
        val imageDismiss: ImageView = view.findViewById(R.id.imageDismiss)
        /**
         * The view is looked up as RoundedWebView, which the code uses as a WebView.
         */
        val webView: WebView = view.findViewById<RoundedWebView>(R.id.notificationWebView)
    }

    /**
     * Holder for refer-a-friend cards, which only need the card container for clicks.
     */
    inner class ReferFriendViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val notificationCard: ConstraintLayout = view.findViewById(R.id.notificationCard)
    }

    /**
     * Holder for BEST_BITS cards, where the background image is the click target.
     */
    inner class BestBitsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageBackground: ImageView = view.findViewById(R.id.imageBackground)
    }


    /**
     * Sends the cross-sell card action through AnalyticsTracker.logDynatraceAction only for the
     * BROADBAND and UNLIMITED_DATA event types. Any other value, including null, sends nothing.
     */
    private fun carouselCardDynatrace(eventType: NotificationAction?) {
        //dynatrace method call
        if (eventType == NotificationAction.BROADBAND || eventType == NotificationAction.UNLIMITED_DATA) {
            val eventName = "card.crossSellCard"
            AnalyticsTracker.logDynatraceAction(eventName, null)
        }
    }

    /**
     * Callbacks the host supplies. The adapter calls the single-argument onCardClick for card
     * taps, the three-argument onCardClick for links tapped in offer pages, and onDismiss with the
     * position captured at bind time.
     */
    interface NotificationButtonClickListener {
        fun onButtonClick(action: NotificationAction)
        fun onCardClick(action: NotificationAction, url: String, item: Notification)
        fun onCardClick(action: NotificationAction)
        fun onDismiss(action: NotificationAction, position: Int)
    }

    /**
     * Gets the index of the first fully or partly visible row on each scroll event.
     */
    interface PositionVisibleListener {
        fun onItemVisible(visiblePos: Int)
    }

    /**
     * Returns true when at least 1000 ms have passed since the previous attempt. The timestamp is
     * updated on every call, including rejected ones. With the last attempt at 3000 ms, a tap at
     * 5000 passes, a tap at 5600 is rejected, and a tap at 6400 is also rejected because it is
     * measured from 5600.
     */
    private fun safetyTimeIntervalToClick(): Boolean {
        val enableEvent = SystemClock.elapsedRealtime() - mLastClickTime >= 1000L
        mLastClickTime = SystemClock.elapsedRealtime()
        return enableEvent
    }

    /**
     * View type codes. They must all differ, because RecyclerView picks holders and recycles views
     * by these values. The numbers do not follow list order; they only need to be distinct.
     */
    companion object {
        const val TYPE_SERVICES_FIRST = 8
        const val TYPE_SERVICES_LAST = 7
        const val TYPE_SERVICES = 0
        const val TYPE_CABLE_UPGRADE_OFFER = 1
        const val TYPE_CABLE_REFER_FRIEND_OFFER = 2
        const val TYPE_CABLE_UPGRADE_OFFER_LAST = 3
        const val TYPE_CABLE_UPGRADE_OFFER_FIRST = 4
        const val TYPE_CABLE_REFER_FRIEND_OFFER_LAST = 5
        const val TYPE_CABLE_REFER_FRIEND_OFFER_FIRST = 6
        const val TYPE_FMC_OFFER = 10
        const val TYPE_BEST_BITS = 11
    }
}
