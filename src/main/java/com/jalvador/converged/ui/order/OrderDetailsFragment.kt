/*
 * Shows one cable work order, taken from the navigation arguments, as either a processed or a
 * dispatched order. It also fills in delivery-partner details and product icons, and wires buttons
 * to the reschedule screen, an in-app web view for tracking, the FAQ and chat. A view model shared
 * with the activity reports chat visibility and a remote reschedule flag. The fragment registers
 * observers for both and then asks the view model to compute them. The host must implement
 * IWebRedirectListener or attaching throws, and it is cast to NavigationBarHost and MainActivity.
 */
package com.jalvador.converged.ui.order

import analytics.events.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.displayDetailsDate
import com.jalvador.converged.util.displayDetailsTime
import com.jalvador.converged.util.getMonday
import com.jalvador.converged.util.getMonthString
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.isWithin24Hours
import com.jalvador.converged.util.visible
import kotlinx.android.synthetic.main.fragment_order_details.*
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OrderDetailsFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments of the same
     * activity get the same instance and its state.
     */
    private val orderDetailsViewModel: OrderDetailsViewModel by sharedViewModel()
    private var listener: IWebRedirectListener? = null
    val args: OrderDetailsFragmentArgs by navArgs()
    /**
     * Lazy, so the arguments are read only on first use in onViewCreated, when the fragment
     * already has its arguments bundle.
     */
    private val workOrder by lazy { args.order }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException when the host activity does not implement
        // IWebRedirectListener.
        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement IWebRedirectListener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_order_details, container, false)

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Cable_Order_Summary", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as NavigationBarHost).showNavigationBar()
        backButton.setOnClickListener { navigateBack() }
        // Rendering runs before the reschedule observer, so the button state set here is later
        // overridden by rescheduleEnabledChanged.
        renderScreen(workOrder)
        // Observers use viewLifecycleOwner so they detach when the view is destroyed; each request
        // call follows its observer so the result reaches it.
        orderDetailsViewModel.chatCardVisibility.observe(viewLifecycleOwner, chatCardVisibilityObserver)
        orderDetailsViewModel.getChatCardVisibility()
        textChat
            .setOnClickListener { chatClick(it) }
        orderDetailsViewModel.rescheduleEnabledLiveEvent.observe(viewLifecycleOwner, Observer<Boolean> { isRescheduleEnabled ->
            rescheduleEnabledChanged(isRescheduleEnabled)
        })
        orderDetailsViewModel.checkRescheduleEnabled()
    }

    /**
     * A null anywhere in the chain makes this false, so an order without reschedule details is
     * treated as not reschedulable.
     */
    private fun WorkOrder.isRescheduleAllowed(): Boolean =
        details?.workOrderDetail?.orderRescheduleDetails?.rescheduleAllowed == true

    private fun WorkOrder.isWithin24Hours(): Boolean =
        details?.workOrderDetail?.appointment?.isWithin24Hours() == true

    /**
     * A reschedulable order is shown as processed with tracking hidden; otherwise it is shown as
     * dispatched with the tracking number and expected arrival. The partner and analytics values
     * chosen here feed the click listeners set below.
     */
    private fun renderScreen(detail: WorkOrder) {

        var gaValue = AdditionalParamsValue.Cable_Order_Processed
        var partnerName: String
        var partnerUrl = ""
        var partnerLinkText = ""
        val rescheduleAllowed = detail.isRescheduleAllowed()
        if (rescheduleAllowed) {
            indicator.text = getString(R.string.processed)
            trackingNumber.gone()
            trackingNumberTitle.gone()
            deliveryCompany.gone()
            arrivalDate.gone()
        } else {
            gaValue = AdditionalParamsValue.Cable_Order_Dispatched
            indicator.text = getString(R.string.dispatched)
            // Only the dispatched branch hides the button; in the processed branch its visibility
            // is left to rescheduleEnabledChanged.
            rescheduleDeliveryButton.gone()
            trackingNumber.visible()
            trackingNumberTitle.visible()
            deliveryCompany.visible()
            trackingNumber.text = detail.trackingNumber
            arrivalDate.visible()
            arrivalDate.text = getString(R.string.order_should_arrive_fmt, detail.getMonthString())
        }
        AnalyticsTracker.logAdditionalParams("Cable_Order_Summary", AdditionalParamsKey.Cable_OrdersAndAppointments_OrderStatus to gaValue)

        // Default card type, replaced when the order is a collect or yodel delivery.
        cardTypeValue.text = getString(R.string.type_quickstart)

        // Collect is checked first, so an order with both flags is treated as collect. With
        // neither flag, partnerUrl and partnerLinkText stay empty and the tracking button keeps
        // its inflated visibility.
        when {
            detail.isCollect -> {
                orderTrackingButton.visible()
                orderDeliveryInstructions.text = getString(R.string.collect_instructions)
                cardTypeValue.text = getString(R.string.type_quickstart_collect)
                partnerName = getString(R.string.collect_plus)
                partnerUrl = "${getString(R.string.collectplusurl)}${detail.trackingNumber}"
                deliveryCompany.text = partnerName
                partnerLinkText = "Track your collectplus delivery"
                AnalyticsTracker.logAdditionalParams("Cable_Order_Summary", AdditionalParamsKey.Cable_DeliveryPartner to AdditionalParamsValue.Order_Delivery_Collect_Plus)
            }

            detail.isYodel -> {
                orderTrackingButton.visible()
                orderDeliveryInstructions.text = getString(R.string.yodel_instructions)
                cardTypeValue.text = getString(R.string.type_quickstart_yodel)
                partnerName = getString(R.string.yodel)
                partnerUrl = "${getString(R.string.yodelurl)}${detail.trackingNumber}"
                deliveryCompany.text = partnerName
                partnerLinkText = "Track your yodel delivery"
                AnalyticsTracker.logAdditionalParams("Cable_Order_Summary", AdditionalParamsKey.Cable_DeliveryPartner to AdditionalParamsValue.Order_Delivery_YODEL)
                // Only yodel orders show an appointment time. The labels stay unchanged when the
                // fragment has no context or the appointment or its formatted time is null.
                context?.let { context ->
                    detail.details?.workOrderDetail?.appointment
                        ?.let { it.displayDetailsTime(context, R.string.order_detail_time_to_time) }
                        ?.also { dateTimeString ->
                            cardTimeLabel.visibility = View.VISIBLE
                            cardTimeValue.text = dateTimeString
                            cardTimeValue.visibility = View.VISIBLE
                        }
                }
            }
        }

        // The lambda captures the partner URL and link text as they are after the when block; they
        // are not reassigned afterwards.
        orderTrackingButton.setOnClickListener {
            trackingLinkClick(detail, partnerUrl, partnerLinkText)
        }
        rescheduleDeliveryButton.setOnClickListener {
            rescheduleClick(detail)
        }
        faqLink.setOnClickListener {
            faqClick()
        }

        detail.details?.workOrderDetail?.apply {
            serviceCategory?.forEach { category ->
                when (ServiceCategoryType.from(category.serviceCategoryCode ?: return@forEach)) {
                    ServiceCategoryType.Broadband -> cardProductIconBroadband.visibility = View.VISIBLE
                    ServiceCategoryType.TV -> cardProductIconTv.visibility = View.VISIBLE
                    ServiceCategoryType.Phone -> cardProductIconPhone.visibility = View.VISIBLE
                    else -> {
                    }
                }
            }
            cardOrderValue.text = detail.orderNumber
            // A null appointment sets the date text to null.
            cardDateValue.text = appointment?.displayDetailsDate()
        }
    }

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    private fun faqClick() {
        activity?.also {
            // Casts the activity to MainActivity; a different host would throw ClassCastException.
            Support.showFAQSection(it as MainActivity, this.getString(R.string.helpshift_reschedule), AppSession.hsConfig)
        }
    }

    private fun rescheduleClick(detail: WorkOrder) {
        // Passes the whole order and getMonday(null) as arguments to the reschedule screen.
        val action = OrderDetailsFragmentDirections.actionOrderDetailsFragmentToRescheduleDeliveryFragment(detail, getMonday(null))
        findNavController().navigate(action)
    }

    private fun chatClick(view: View) {
        // The analytics event is sent before the chat activity starts, so it is recorded even if
        // the launch fails.
        orderDetailsViewModel.trackActionGA("Cable_Orders_Appointments_Chat")
        val context = requireContext()
        startActivity(EvdeDexActivity.buildIntent(context, ChatAccessScreens.ORDERS_SCREEN.paramName))
    }

    private fun trackingLinkClick(
        detail: WorkOrder,
        partnerUrl: String,
        partnerLinkText: String
    ) {
        // The unchecked cast throws if the host is not MainActivity. Hiding the bar here is undone
        // by onViewCreated when the user returns.
        val activity = activity as MainActivity
        activity.hideNavigationBar()
        if (detail.isCollect) {
            AnalyticsTracker.logEvent("Track_Order_Collect_Plus")
        } else if (detail.isYodel) {
            AnalyticsTracker.logEvent("Track_Order_YODEL")
        }
        // For an order that is neither collect nor yodel, this logs empty URL and link text and
        // navigates with an empty URL.
        AnalyticsTracker.logLinkClick("external_link", partnerUrl, partnerLinkText, null)
        findNavController().navigate(
            OrderDetailsFragmentDirections.actionOrderDetailsFragmentToWebviewFragment(
                partnerUrl,
                getString(R.string.track_your_delivery),
                R.color.white,
                R.color.medium_purple,
                R.color.white
            )
        )
    }

    fun chatCardVisibilityChanged(event: DataEvent<Boolean>) {
        // When consume() returns null, nothing changes; otherwise the chat entry is shown or
        // hidden to match the value.
        event.consume()?.let { visible ->
            if (visible) {
                textChat.visibility = View.VISIBLE
            } else {
                textChat.visibility = View.GONE
            }
        }
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when onViewCreated
     * registers it, although it is declared further down.
     */
    private val chatCardVisibilityObserver = Observer<DataEvent<Boolean>> { event -> chatCardVisibilityChanged(event) }

    fun rescheduleEnabledChanged(enabled: Boolean) {
        Logger.log("Firebase isRescheduleEnabled: $enabled")
        // Rescheduling is offered only when enabled remotely, allowed for the order and not within 24 hours of the appointment
        val maybe = enabled && workOrder.isRescheduleAllowed()
        val apptInPast = workOrder.isWithin24Hours()
        // For example, enabled true, allowed true and not within 24 hours gives VISIBLE; the same
        // order within 24 hours gives GONE, as does enabled false.
        val rescheduleVisible = maybe && !apptInPast
        rescheduleDeliveryButton.visibility = if (rescheduleVisible) View.VISIBLE else View.GONE
    }
}
