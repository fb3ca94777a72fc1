/*
 * Shows the details of the work order passed in as a navigation argument: order number, order type
 * title, product icons, appointment date and time, and either a 24-hour warning card or a
 * reschedule entry. onViewCreated wires the click handlers, observes chat visibility from a shared
 * view model, and asks OrderDetailsViewModel whether rescheduling is enabled. Each emission of
 * that flag is stored in displayRescheduleButtonAndCopy and then renderScreen redraws from
 * args.order, so the flag is always set before displayRescheduleDetails reads it. Navigation to
 * rescheduling, FAQ and chat runs through companion functions that take the fragment as a
 * parameter.
 */
package com.jalvador.converged.ui.appointment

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
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.order.OrderDetailsViewModel
import com.jalvador.converged.ui.orderappointments.SubType
import com.jalvador.converged.ui.orderappointments.WorkOrderTypeCode
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.displayDetailsDate
import com.jalvador.converged.util.displayDetailsTime
import com.jalvador.converged.util.getMonday
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.isWithin24Hours
import com.jalvador.converged.util.tintEndDrawable
import kotlinx.android.synthetic.main.fragment_appointment_details.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import logging.Logger
import analytics.events.AnalyticsTracker

class AppointmentDetailsFragment : Fragment() {

    /**
     * Written only by onRescheduleEnabledChanged just before renderScreen runs; the false default
     * keeps the reschedule group hidden.
     */
    private var displayRescheduleButtonAndCopy = false

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainViewModel: MainActivityViewModel
    /**
     * Koin scopes sharedViewModel to the host activity, so other fragments in the same activity
     * get this same instance.
     */
    private val appointmentsDetailsViewModel by sharedViewModel<AppointmentDetailsViewModel>()
    val args: AppointmentDetailsFragmentArgs by navArgs()
    private val viewModel by viewModel<OrderDetailsViewModel>()

    /**
     * A null result from consume() leaves the chat entry as it is; true shows it and false removes
     * it from the layout.
     */
    private val chatCardVisibilityObserver = Observer<DataEvent<Boolean>> { event ->
        event.consume()?.let { value ->
            if (value) {
                textChat.visibility = View.VISIBLE
            } else {
                textChat.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_appointment_details, container, false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen from the back stack logs it again; the
        // status parameter is always the scheduled value, whatever the order holds.
        AnalyticsTracker.logFragmentScreen("Cable_Appointment_Summary", this)
        AnalyticsTracker.logAdditionalParams(
            "Cable_Appointment_Summary",
            AdditionalParamsKey.Cable_OrdersAndAppointments_AppointmentStatus to AdditionalParamsValue.Cable_Appointment_Scheduled
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the factory yields any other view model type.
        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel

        // The observer is registered before getChatCardVisibility is requested, and it is tied to
        // viewLifecycleOwner so it is removed when the view is destroyed.
        appointmentsDetailsViewModel.chatCardVisibility.observe(viewLifecycleOwner, chatCardVisibilityObserver)
        appointmentsDetailsViewModel.getChatCardVisibility()

        backButton.setOnClickListener { onBackClick(this, it) }
        faqLink.setOnClickListener { onFaqLinkClick(this, it) }
        faqLink.tintEndDrawable(
            R.drawable.ic_faq_icon,
            R.drawable.ic_chevron_right,
            R.color.vm_red
        )
        textChat.setOnClickListener { onChatClick(this, it) }

        // renderScreen is reached only through this observer, so until the first emission the card
        // fields keep their layout defaults.
        viewModel.rescheduleEnabledLiveEvent.observe(
            viewLifecycleOwner,
            Observer { isRescheduleEnabled ->
                onRescheduleEnabledChanged(this, isRescheduleEnabled)
            })

        viewModel.checkRescheduleEnabled()
    }

    /**
     * Called only when the order allows rescheduling; it hides the 24-hour warning even when the
     * appointment is close. Each call attaches a new click listener to rescheduleButton, replacing
     * the one set earlier.
     */
    private fun displayRescheduleDetails(order: WorkOrder) {
        appointmentWarningCard.visibility = View.GONE

        if (displayRescheduleButtonAndCopy) {
            rescheduleGroup.visibility = View.VISIBLE
            rescheduleButton.setOnClickListener {
                onRescheduleClick(order, this, it)
            }
        } else {
            rescheduleGroup.visibility = View.GONE
            rescheduleButton.visibility = View.GONE
        }
    }

    /**
     * The title comes from orderTypeCode, and only the first subtype can refine it. Example: a
     * type IN order whose first subtype resolves to HOME_MOVE_RECONNECT ends with the subtype
     * text. A type UP order with that same subtype keeps the type text, because UP refines only
     * QUICK_START. An unknown type code sets "- -" on cardTypeValue only and leaves both titles
     * unchanged.
     */
    private fun renderScreen(order: WorkOrder) {
        cardOrderValue.text = order.orderNumber
        val orderType = WorkOrderTypeCode.findWorkOrderType(order.orderTypeCode)
        // A null subtype list is treated as empty, so no refinement happens.
        val subTypeList = order.orderSubType ?: arrayListOf()
        when (orderType) {
            null -> {
                cardTypeValue.text = "- -"
            }
            WorkOrderTypeCode.WORK_ORDER_TYPE_IN -> {
                setTextContent(orderType.textId)
                if (subTypeList.isNotEmpty()) {
                    // Only the first entry is resolved, and later subtypes are ignored.
                    val subType = SubType.findSubType(subTypeList.first())
                    when (subType) {
                        SubType.QUICK_START,
                        SubType.HOME_MOVE_RECONNECT,
                        SubType.SERVICE_REQUEST
                        -> setTextContent(subType.textId)
                        else -> {}
                    }
                }
            }
            WorkOrderTypeCode.WORK_ORDER_TYPE_UP -> {
                setTextContent(orderType.textId)
                if (subTypeList.isNotEmpty()) {
                    val subType = SubType.findSubType(subTypeList.first())
                    when (subType) {
                        SubType.QUICK_START
                        -> setTextContent(subType.textId)
                        else -> {}
                    }
                }
            }
            WorkOrderTypeCode.WORK_ORDER_TYPE_SR -> {
                setTextContent(orderType.textId)
                if (subTypeList.isNotEmpty()) {
                    val subType = SubType.findSubType(subTypeList.first())
                    when (subType) {
                        SubType.QUICK_START,
                        SubType.FACE_PLATE -> {
                            setTextContent(subType.textId)
                        }
                        else -> {}
                    }
                }
            }
            WorkOrderTypeCode.WORK_ORDER_TYPE_DI -> {
                setTextContent(orderType.textId)
                if (subTypeList.isNotEmpty()) {
                    val subType = SubType.findSubType(subTypeList.first())
                    when (subType) {
                        SubType.HOME_MOVE_DISCONNECT
                        -> setTextContent(subType.textId)
                        else -> {}
                    }
                }
            }
            // These types have no subtype refinement; the else branch leaves all three text views
            // unchanged for the remaining enum values.
            WorkOrderTypeCode.WORK_ORDER_TYPE_TC, WorkOrderTypeCode.WORK_ORDER_TYPE_DW, WorkOrderTypeCode.WORK_ORDER_TYPE_NP ->
                setTextContent(orderType.textId)
            else -> {}
        }

        // If details or workOrderDetail is null, nothing below runs, so date, time, product icons,
        // warning and reschedule views keep their current state.
        order.details?.workOrderDetail?.let { workOrderDetail ->
            workOrderDetail.serviceCategory?.forEach { serviceCategory ->

                when (serviceCategory.serviceCategoryCode) {
                    "D" -> {
                        // Codes other than D, T and C are ignored, and several categories can each
                        // show their own icon. This block only ever makes views visible, so a
                        // re-render never hides an icon that is already shown.
                        cardProductLabel.visibility = View.VISIBLE
                        cardProductIconBroadband.visibility = View.VISIBLE
                    }
                    "T" -> {
                        cardProductLabel.visibility = View.VISIBLE
                        cardProductIconPhone.visibility = View.VISIBLE
                    }
                    "C" -> {
                        cardProductLabel.visibility = View.VISIBLE
                        cardProductIconTv.visibility = View.VISIBLE
                    }
                }
            }

            // A null appointment sets the date text to null.
            cardDateValue.text = workOrderDetail.appointment?.displayDetailsDate()
            // When the fragment is detached, context is null and the time views are left
            // untouched.
            context?.let { context ->
                val orderTime = workOrderDetail.appointment?.displayDetailsTime(context)
                // Without a time, the whole time row (value, label and icon) is removed from the
                // layout.
                if (orderTime != null) {
                    cardTimeValue.text = orderTime
                } else {
                    cardTimeValue.gone()
                    cardTimeLabel.gone()
                    cardTimeIcon.gone()
                }
            }

            // There are three cases: no reschedule details, rescheduling allowed, and rescheduling
            // refused. The null branch and the refused branch do the same work.
            val orderRescheduleDetails = workOrderDetail.orderRescheduleDetails

            // Without reschedule permission only the 24-hour warning may be shown
            if (orderRescheduleDetails == null) {
                workOrderDetail.appointment?.let {
                    // With a null appointment this block is skipped, so the warning card keeps
                    // whatever visibility it already had.
                    val isWithin24Hours = it.isWithin24Hours()
                    appointmentWarningCard.visibility = if (isWithin24Hours) View.VISIBLE else View.GONE
                }
                rescheduleGroup.visibility = View.GONE
            } else if (orderRescheduleDetails.rescheduleAllowed) {
                displayRescheduleDetails(order)
            } else {
                workOrderDetail.appointment?.let {
                    val isWithin24Hours = it.isWithin24Hours()
                    appointmentWarningCard.visibility = if (isWithin24Hours) View.VISIBLE else View.GONE
                }

                rescheduleGroup.visibility = View.GONE
            }
        }
    }

    /**
     * All three views get the same string, so a later call for a subtype overwrites the type text
     * set just before it.
     */
    private fun setTextContent(id: Int) {
        val text = getString(id)
        cardTypeValue.text = text
        appointmentSubTitle.text = text
        appointmentTitle.text = text
    }

    /**
     * Every emission redraws the whole screen, which is why renderScreen stays idempotent apart
     * from the product icons.
     */
    private fun onRescheduleEnabledChanged(fragment: AppointmentDetailsFragment, isRescheduleEnabled: Boolean) {
        Logger.log("Firebase isRescheduleEnabled: $isRescheduleEnabled")
        fragment.displayRescheduleButtonAndCopy = isRescheduleEnabled
        fragment.renderScreen(fragment.args.order)
    }

    /**
     * Does nothing when there is no activity. Otherwise it shows the dialog built from the error
     * response, with this fragment as target using request code 1, under the tag "ExitDialog".
     */
    private fun showServerErrorDialog(errorEvent: Resource<DashboardAndBill>) {
        activity?.supportFragmentManager?.let {
            val dialog = ServerErrorDialogFragment.newInstance(
                errorEvent.errorResponse
            )
            dialog.setTargetFragment(this, 1)
            dialog.show(it, "ExitDialog")
        }
    }

    companion object {

        /**
         * Passes the same order together with getMonday(null) to the appointment selection
         * destination.
         */
        private fun onRescheduleClick(order: WorkOrder, fragment: AppointmentDetailsFragment, it: View) {
            fragment.findNavController().navigate(
                AppointmentDetailsFragmentDirections.actionAppointmentDetailsFragmentToSelectAppointmentFragment(
                    order,
                    getMonday(null)
                )
            )
        }

        fun onBackClick(fragment: AppointmentDetailsFragment, view: View) {
            fragment.findNavController().popBackStack()
        }

        fun onFaqLinkClick(fragment: AppointmentDetailsFragment, view: View) {
            fragment.activity?.let {
                // The cast throws if the host activity is not a MainActivity. The section is taken
                // from the helpshift_reschedule string and the configuration from
                // AppSession.hsConfig.
                Support.showFAQSection(
                    it as MainActivity,
                    fragment.getString(R.string.helpshift_reschedule),
                    AppSession.hsConfig
                )
            }
        }

        fun onChatClick(fragment: AppointmentDetailsFragment, it: View) {
            // The analytics event is sent before the chat activity starts; requireContext throws
            // if the fragment is no longer attached.
            fragment.appointmentsDetailsViewModel.trackActionGA("Cable_Orders_Appointments_Chat")
            fragment.startActivity(
                EvdeDexActivity.buildIntent(fragment.requireContext(), ChatAccessScreens.ORDERS_SCREEN.paramName)
            )
        }
    }
}
