package com.jalvador.converged.ui.order

import analytics.events.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.AppointmentAvailabilityHolder
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponse
import com.jalvador.converged.model.cable.orders.State
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.orderappointments.OrderAppointmentType
import com.jalvador.converged.util.displayDayMonthAndYear
import com.jalvador.converged.util.formatForAppointmentRequest
import com.jalvador.converged.util.makeAppointmentTime
import org.threeten.bp.LocalDate

/**
 * Moves the delivery of a QuickStart order to another day: the week from args.startDate is shown
 * as day cards, a tapped day lists its delivery slots, and the ticked confirmation box lets the
 * chosen slot be booked. A booked change returns to the orders list with its confirmation card.
 */
class RescheduleDeliveryFragment : Fragment() {

    private val args: RescheduleDeliveryFragmentArgs by navArgs()
    private lateinit var mainViewModel: MainActivityViewModel
    private var adapter: OrderAppointmentAdapter? = null
    private var selectedDay: AppointmentAvailabilityHolder? = null
    private var selectedTimeslotCode: String? = null

    private val deliveryDatesObserver = Observer<Resource<GetOrderAppointmentsResponse>> { onDeliveryDatesChanged(it) }
    private val rescheduleObserver = Observer<Resource<RescheduleWorkOrderResponse>> { onRescheduleResult(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_reschedule_delivery, container, false)

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Cable_Order_Reschedule_Delivery", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.hideNavigationBar()
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

        view.findViewById<View>(R.id.backButton).setOnClickListener { findNavController().popBackStack() }
        view.findViewById<View>(R.id.closeButton).setOnClickListener { findNavController().popBackStack() }
        view.findViewById<View>(R.id.textChat).setOnClickListener {
            AnalyticsTracker.logEvent("Cable_Orders_Appointments_Chat")
            startActivity(EvdeDexActivity.buildIntent(requireContext(), ChatAccessScreens.ORDERS_SCREEN.paramName))
        }
        view.findViewById<RecyclerView>(R.id.deliveryDaysList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RadioGroup>(R.id.deliverySlotsGroup).setOnCheckedChangeListener { _, _ -> updateConfirmButton() }
        view.findViewById<CheckBox>(R.id.confirmCheckBox).setOnCheckedChangeListener { _, _ -> updateConfirmButton() }
        view.findViewById<Button>(R.id.confirmButton).setOnClickListener { onConfirmClick() }
        updateConfirmButton()

        mainViewModel.orderAppointmentsData.observe(viewLifecycleOwner, deliveryDatesObserver)
        mainViewModel.rescheduleOrderData.observe(viewLifecycleOwner, rescheduleObserver)
        requestDeliveryDates()
    }

    private fun accountIdentification() =
        mainViewModel.dashboardAndBillData.value?.data?.dashboard?.dashboardResponse?.success?.accountIdentification

    private fun requestDeliveryDates() {
        val identification = accountIdentification() ?: return
        mainViewModel.getOrderAppointments(
            LocalDate.parse(args.startDate),
            args.workOrder,
            ApiRequestHeaders.getServiceEndpoints(requireContext()),
            identification
        )
    }

    private fun onDeliveryDatesChanged(resource: Resource<GetOrderAppointmentsResponse>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> (activity as? MainActivity)?.showLoadingDialog(true)
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                val byDate = resource.data?.getAppointmentsForExistingOrderResponse?.success
                    ?.appointmentAvailability?.groupBy { it.appointmentDate }.orEmpty()
                // One card a day for the week from the start date; a day the server offers no slot
                // on shows as unavailable.
                val monday = LocalDate.parse(args.startDate)
                val days = (0L until 7L).map { offset ->
                    val date = monday.plusDays(offset)
                    val slots = byDate[date.toString()]
                    val state = when {
                        date.isBefore(LocalDate.now().plusDays(1)) -> State.IN_PAST
                        slots.isNullOrEmpty() -> State.NO_APPOINTMENTS
                        else -> State.HAS_APPOINTMENTS
                    }
                    AppointmentAvailabilityHolder(date, if (state == State.IN_PAST) null else slots, state)
                }
                adapter = OrderAppointmentAdapter(days) { day, _, _ -> onDateClick(day) }
                requireView().findViewById<RecyclerView>(R.id.deliveryDaysList).adapter = adapter
            }
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                showServerError(resource)
            }
            else -> {}
        }
    }

    private fun onDateClick(day: AppointmentAvailabilityHolder) {
        selectedDay = day
        selectedTimeslotCode = null
        // Only the tapped day keeps its green card.
        adapter?.cleanDataset(day)
        requireView().findViewById<TextView>(R.id.deliveryDateTitle).text = day.date.displayDayMonthAndYear()
        val group = requireView().findViewById<RadioGroup>(R.id.deliverySlotsGroup)
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        day.appointmentAvailabilityList.orEmpty().forEach { availability ->
            availability.appointment.orEmpty().forEach { slot ->
                val details = slot.timeSlotDetails
                val start = details?.appointmentStartTime ?: return@forEach
                val end = details.appointmentEndTime ?: return@forEach
                group.addView(RadioButton(context).apply {
                    id = View.generateViewId()
                    text = makeAppointmentTime("${availability.appointmentDate}T$start", "${availability.appointmentDate}T$end")
                    setOnClickListener { onTimeSlotClick(slot.timeslotCode) }
                })
            }
        }
        group.setOnCheckedChangeListener { _, _ -> updateConfirmButton() }
        requireView().findViewById<CheckBox>(R.id.confirmCheckBox).isChecked = false
        updateConfirmButton()
    }

    private fun onTimeSlotClick(timeslotCode: String?) {
        selectedTimeslotCode = timeslotCode
        updateConfirmButton()
    }

    private fun updateConfirmButton() {
        val view = view ?: return
        view.findViewById<Button>(R.id.confirmButton).isEnabled =
            view.findViewById<CheckBox>(R.id.confirmCheckBox).isChecked && selectedTimeslotCode != null && selectedDay != null
    }

    private fun onConfirmClick() {
        val code = selectedTimeslotCode ?: return
        val identification = accountIdentification() ?: return
        AnalyticsTracker.logEvent("Order_Reschedule_Delivery_Confirm")
        mainViewModel.rescheduleOrder(
            formatForAppointmentRequest(selectedDay?.date),
            code,
            args.workOrder,
            ApiRequestHeaders.getServiceEndpoints(requireContext()),
            identification
        )
    }

    private fun onRescheduleResult(resource: Resource<RescheduleWorkOrderResponse>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> (activity as? MainActivity)?.showLoadingDialog(true)
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // The list is read again from the server, not from its cache.
                mainViewModel.apiCacheRepo.clearAll()
                mainViewModel.rescheduleOrderData.value = null
                findNavController().navigate(
                    RescheduleDeliveryFragmentDirections
                        .actionRescheduleDeliveryFragmentToOrderAppointmentListFragment(true, OrderAppointmentType.ORDERS)
                )
            }
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                mainViewModel.rescheduleOrderData.value = null
                showServerError(resource)
            }
            else -> {}
        }
    }

    private fun showServerError(resource: Resource<*>) {
        activity?.let {
            ServerErrorDialogFragment.newInstance(resource.errorResponse).show(it.supportFragmentManager, "ServerErrorDialog")
        }
    }
}
