/*
 * Lets the user pick a new day and time slot for an existing work order's appointment, then sends
 * the reschedule request. The flow starts in onActivityCreated, which asks the view model for
 * availability from a start date. renderScreen groups each response by date and merges it into
 * appointmentListData. From that cache buildAdapterDataset builds one Monday-to-Sunday week for
 * the horizontal day list. Tapping a day fills two radio columns that act as one group, and
 * picking a slot plus ticking the checkbox enables confirm. displayDate, startDate,
 * firstDateToDisplay and timeSlotMap are shared between these steps, and currentApi records which
 * call to replay after a token refresh.
 */
package com.jalvador.converged.ui.appointment

import analytics.events.AnalyticsTracker
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.headers.ApiRequestHeaders
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.orders.AppointmentAvailability
import com.jalvador.converged.model.cable.orders.AppointmentAvailabilityHolder
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsResponse
import com.jalvador.converged.model.cable.orders.OrderAPI
import com.jalvador.converged.model.cable.orders.OrderAppointment
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderResponse
import com.jalvador.converged.model.cable.orders.State
import com.jalvador.converged.model.cable.orders.TimeSlot
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.orders.WorkOrderAppointment
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.mainactivity.ApiErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.order.OrderAppointmentAdapter
import com.jalvador.converged.ui.orderappointments.OrderAppointmentType
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.buildCableApiErrorDialog
import com.jalvador.converged.util.date
import com.jalvador.converged.util.displayDayMonthAndYear
import com.jalvador.converged.util.displayMonthAndYear
import com.jalvador.converged.util.formatForAppointmentRequest
import com.jalvador.converged.util.getDetailAppointment
import com.jalvador.converged.util.makeAppointmentTime
import com.jalvador.converged.util.toDate
import com.jalvador.converged.util.toShortDate
import org.threeten.bp.temporal.TemporalAdjusters
import kotlinx.android.synthetic.main.fragment_select_appointment.*
import logging.Logger
import org.koin.android.ext.android.inject
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class SelectAppointmentFragment : Fragment() {

    /**
     * Assigned in onActivityCreated; every request and observer registration goes through it, so
     * nothing here may run before that method.
     */
    lateinit var mainViewModel: MainActivityViewModel
    lateinit var navController: NavController

    /**
     * Supplies the work order whose appointment is being changed; it is read for the original
     * slot, the sub type and the reschedule count.
     */
    val args: SelectAppointmentFragmentArgs by navArgs()
    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Cache of every day fetched so far across all windows, kept unique and ordered by date by
     * addUniqueValues.
     */
    private var appointmentListData: MutableList<AppointmentAvailabilityHolder>? = ArrayList()
    /**
     * The order's current appointment. Week navigation clears it so buildAdapterDataset stops
     * snapping back to its week and populateRadioButtons stops pre-checking its slot.
     */
    private var firstDateToDisplay: WorkOrderAppointment? = null
    /**
     * Created only in renderScreen, so the week buttons check isInitialized before using it.
     */
    private lateinit var adapter: OrderAppointmentAdapter
    /**
     * Set just before each call so onRefreshTokenResult knows which call to repeat once a new
     * token arrives.
     */
    private var currentApi: OrderAPI? = null
    /**
     * Day whose slots are on screen; its date is sent with the reschedule request.
     */
    private var selectedAppointmentDay: AppointmentAvailabilityHolder? = null
    /**
     * Written only by handleRadioButtonTap, when the day, the slot times and the day's date string
     * are all present.
     */
    private var selectedTimeslotCode: String? = null
    private var startDate: LocalDate? = null // First date requested from the api
    /**
     * startDate is declared above this property, so its null initializer runs first and this
     * also-block then sets it to tomorrow. If the two were swapped, startDate would be null again.
     * onActivityCreated may replace it with the original appointment date.
     */
    private var displayDate = LocalDate.now().plusDays(1).also { startDate = it } // Date for currently displayed week
    /**
     * Used by renderScreen when no day has been tapped yet: 6 after moving back a week shows
     * Sunday, 0 after moving forward shows Monday.
     */
    private var scrollToPosition: Int = 0

    /**
     * Stops showApiErrorDialog from stacking dialogs; onButtonTapped clears it.
     */
    var isStatusErrorDialogDisplaying: Boolean = false

    /**
     * Kept as fields so checkButton and the column handlers can detach and reattach the very same
     * instances.
     */
    private val radioColumn1Listener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        onRadioColumn1Changed(group, checkedId)
    }
    private val radioColumn2Listener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        onRadioColumn2Changed(group, checkedId)
    }

    /**
     * Position of the last tapped day, restored by renderScreen after a new adapter is set.
     */
    private var currentListPosition: Int? = null
    /**
     * Maps a radio button id, the appointment's hashCode, to its slot so a checked id can be
     * turned back into an appointment. clearFields does not clear it.
     */
    private val timeSlotMap = HashMap<Int, TimeSlot>()

    private val ordersAppointmentsObserver =
        Observer<Resource<GetOrderAppointmentsResponse>> { resource ->
            onOrdersAppointmentsResult(resource)
        }

    private val rescheduleOrderObserver =
        Observer<Resource<RescheduleWorkOrderResponse>> { resource ->
            onRescheduleResult(resource)
        }

    private val refreshTokenObserver = Observer<Resource<OAuthToken>> { resource ->
        onRefreshTokenResult(resource)
    }

    /**
     * Handed to the API error dialog shown when a token refresh fails.
     */
    private val tokenErrorListener = object : ApiErrorDialogFragment.ServiceStatusListener {
        override fun onCableLinkTapped(code: Int) {
            lifecycleScope.launchWhenStarted {
                handleCableLinkTap(this@SelectAppointmentFragment, code)
            }
        }

        // Clears the dialog flag so a later failure can show again, then forces a new token; the
        // result comes back through refreshTokenObserver.
        override fun onButtonTapped() {
            isStatusErrorDialogDisplaying = false
            getContext()?.let {
                JalvaDorApp.instance.forceTokenRefresh = true
                mainViewModel.refreshToken()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_appointment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        // Bound to viewLifecycleOwner so results stop arriving once the view is destroyed.
        mainViewModel.orderAppointmentsData.observe(viewLifecycleOwner, ordersAppointmentsObserver)
        mainViewModel.refreshTokenLiveData.observe(viewLifecycleOwner, refreshTokenObserver)
        navController = findNavController()

        backButton.setOnClickListener { navController.navigateUp() }

        // request appointments starting with appointment date
        firstDateToDisplay = args.workOrder.getDetailAppointment()
        // The first fetch starts at the original appointment's date so that day is in the first
        // window; without an appointment it stays at tomorrow.
        firstDateToDisplay?.appointmentDate?.let { date ->
            startDate = date.toDate()
        }
        // Non-null here because the displayDate initializer already set it.
        startDate?.let { requestOrderAppointments(it) }

        confirmCheckBoxText.setText(
            if (args.workOrder.orderSubType?.contains("QuickStart") == true) {
                R.string.confirm_text_equipment
            } else {
                R.string.confirm_text_technician
            }
        )
        timeslotsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        setupRadioGroups()
        appointmentPrevWeek.setOnClickListener { onLastWeekTapped() }
        appointmentNextWeek.setOnClickListener { onNextWeekTappedInternal() }
        confirmButton.setOnClickListener { onConfirmTappedInternal() }
        cancelButton.setOnClickListener { navController.navigateUp() }
        // Stays off until the checkbox is ticked, a slot is checked and that slot differs from the
        // current appointment.
        confirmButton.isEnabled = false
        confirmCheckBox.setOnCheckedChangeListener { _, isChecked -> onCheckboxChangedInternal(isChecked) }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Cable_Appointment_Reschedule", this)
    }

    /**
     * Builds a one-slot availability from the current appointment so that it can be listed even
     * when the API does not offer it.
     */
    private fun buildAvailability(originalAppointment: WorkOrderAppointment): AppointmentAvailability =
        AppointmentAvailability().apply {
            appointmentDate = originalAppointment.toShortDate()
            appointment = mutableListOf(
                OrderAppointment().apply {
                    timeslotCode = originalAppointment.timeslotCode
                    timeSlotDetails = originalAppointment.timeSlotDetails
                }
            )
        }

    private fun clearDateAndTimeTitles() {
        confirmDateGroup.visibility = View.GONE
        confirmTimeGroup.visibility = View.GONE
    }

    /**
     * Checks are cleared before the buttons are removed, and the confirmation titles are hidden
     * too. selectedTimeslotCode is left as it was.
     */
    private fun clearFields() {
        timeslotsRadioGroup1.clearCheck()
        timeslotsRadioGroup2.clearCheck()
        timeslotsRadioGroup1.removeAllViews()
        timeslotsRadioGroup2.removeAllViews()
        clearDateAndTimeTitles()
    }

    /**
     * Needs startDate to be non-null.
     */
    private fun displayLastWeekWithoutApiCall(): Boolean {
        Logger.log("displayLastWeekWithoutApiCall displayDate: $displayDate startDate: $startDate")
        // True while displayDate and the previous week's date both lie in the 30-day window that
        // starts at startDate, so the cached data still covers it. With displayDate at startDate
        // + 10 it is true; at startDate + 30 it is false.
        return displayDate.isBefore(startDate!!.plusDays(30)) &&
            !displayDate.minusDays(7).isBefore(startDate!!)
    }

    /**
     * Example: with displayDate at startDate + 20, the next week's date at startDate + 27 is
     * inside the window, so the result is true. At startDate + 23 the next week's date lands on
     * startDate + 30, the result is false and a new fetch is needed.
     */
    private fun displayNextWeekWithoutApiCall(): Boolean {
        Logger.log("displayNextWeekWithoutApiCall displayDate: $displayDate startDate: $startDate")
        return displayDate.plusDays(7).isBefore(startDate!!.plusDays(30)) &&
            !displayDate.isBefore(startDate!!)
    }

    // One time slot per distinct start and end time
    private fun flattenList(appointmentAvailabilityList: List<AppointmentAvailability>?): List<TimeSlot> =
        appointmentAvailabilityList
            ?.mapNotNull { appointmentAvailability ->
                appointmentAvailability.appointment?.map {
                    TimeSlot(
                        it,
                        appointmentAvailability.appointmentDate
                    )
                }
            }
            ?.flatten()
            ?.distinctBy { it.startEndTime }
            ?.sorted()
            .orEmpty()

    /**
     * Example: a Thursday goes back three days to its Monday, and a Monday is returned as it is.
     */
    private fun getMonday(day: LocalDate): LocalDate = if (day.dayOfWeek != DayOfWeek.MONDAY) {
        day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    } else {
        day
    }

    /**
     * RadioGroup reports -1 when nothing is checked, so column 2 is consulted only when column 1
     * has no check.
     */
    private fun getSelectedRadioId(): Int =
        timeslotsRadioGroup1.checkedRadioButtonId.takeIf { it != -1 } ?: timeslotsRadioGroup2.checkedRadioButtonId

    // Move back in time to appropriate week date and start date if necessary
    private fun goBackInTime() {
        val newDisplayDate = displayDate.minusDays(7) // Same day in the previous week
        if (LocalDate.now().isAfter(newDisplayDate)) {
            // previous week has already started, restart from tomorrow
            displayDate = LocalDate.now().plusDays(1)
            startDate = displayDate
        } else {
            // Move back to previous week
            displayDate = newDisplayDate
            startDate = startDate!!.minusDays(30)
        }
    }

    /**
     * An id with no map entry, such as -1 after a group is cleared, sets only the date title. The
     * time text joins the day's first availability date, a "T" and each slot time, and passes the
     * result to makeAppointmentTime.
     */
    private fun handleRadioButtonTap(id: Int) {
        val timeSlot = timeSlotMap[id]
        val appointment = timeSlot?.appointment
        selectedAppointmentDay?.let {
            confirmDateTitle.text = it.date.displayDayMonthAndYear()
            // build the string
            appointment?.timeSlotDetails?.let { slot ->
                if (slot.appointmentStartTime != null && slot.appointmentEndTime != null) {
                    val dateString = it.appointmentAvailabilityList?.get(0)?.appointmentDate
                    if (dateString != null) {
                        // we have a date and valid times to display
                        val start =
                            it.appointmentAvailabilityList?.get(0)?.appointmentDate!! + "T" + slot.appointmentStartTime!!
                        val end =
                            it.appointmentAvailabilityList?.get(0)?.appointmentDate!! + "T" + slot.appointmentEndTime!!
                        confirmTimeTitle.text =
                            makeAppointmentTime(start, end)
                        showDateAndTimeTitles()
                        selectedTimeslotCode = appointment.timeslotCode
                    }
                }
            }
        }
    }

    /**
     * Called by the adapter on a tap and by renderScreen with lastTappedPosition null. It redraws
     * the warning, the radio columns and the day states for the chosen position.
     */
    private fun handleTimeSlotDayTap(
        it: AppointmentAvailabilityHolder,
        position: Int,
        lastTappedPosition: Int?
    ) {
        timeslotsList.layoutManager?.scrollToPosition(position)
        currentListPosition = position

        clearFields()
        // A null list and an empty list are handled the same way: the day is marked
        // NO_APPOINTMENTS, the no-slots warning is shown and the radio columns are hidden.
        if (it.appointmentAvailabilityList == null) {
            it.state = State.NO_APPOINTMENTS
            setWarningMessage(R.string.soz)
            hideRadioGroup()
        } else if (it.appointmentAvailabilityList?.isEmpty()!!) {
            it.state = State.NO_APPOINTMENTS
            setWarningMessage(R.string.soz)
            hideRadioGroup()
        } else {
            it.state = State.HAS_APPOINTMENTS

            // An order with exactly two reschedules so far gets the final-chance warning; any
            // other count hides the card.
            if (args.workOrder.details?.workOrderDetail?.numberOfReSchedules == 2) {
                setWarningMessage(R.string.final_chance)
            } else {
                appointmentWarningCard.visibility = View.GONE
            }
            showRadioGroup()
        }

        // The user must tick again for each new day; if the box was ticked, its listener fires and
        // recomputes confirmButton.isEnabled.
        confirmCheckBox.isChecked = false
        adapter.notifyItemChanged(position)
        if (lastTappedPosition != null) {
            // The previously tapped day falls back to NOT_DISPLAYED and is redrawn, so only one
            // day shows as selected.
            if (position != lastTappedPosition) {
                val position2 = lastTappedPosition
                adapter.dataset[position2].state = State.NOT_DISPLAYED
                adapter.notifyItemChanged(position2)
            }
        }

        if (adapter.dataset.isNotEmpty()) {
            appointmentDateTitle.text = adapter.dataset[position].date.displayMonthAndYear()
        }

        if (it.state != State.IN_PAST) {
            selectedAppointmentDay = it
        }

        populateRadioButtons(it)

        // When renderScreen calls this with no earlier tap, the position is recorded on the
        // adapter as the last tapped one.
        if (lastTappedPosition == null) {
            adapter.lastTappedPosition = position
        }
    }

    private fun hideRadioGroup() {
        radioGroup.visibility = View.GONE
    }

    /**
     * Makes sure the current appointment shows up as a choice. On its date, if no offered slot has
     * the same start and end times, a built availability is appended to that day. If the date is
     * absent altogether, a new holder is appended.
     */
    private fun injectTimeslotWithOriginalAppointment(list: MutableList<AppointmentAvailabilityHolder>?) {
        val firstDateToDisplay = firstDateToDisplay ?: return

        list?.firstOrNull { it.date == firstDateToDisplay.date() }?.let {
            val found = it.appointmentAvailabilityList?.find { availability ->
                availability.appointment?.any { appt ->
                    appt.timeSlotDetails?.appointmentEndTime == firstDateToDisplay.timeSlotDetails?.appointmentEndTime &&
                        appt.timeSlotDetails?.appointmentStartTime == firstDateToDisplay.timeSlotDetails?.appointmentStartTime
                } == true
            }
            if (found == null) {
                it.appointmentAvailabilityList = (
                    it.appointmentAvailabilityList?.plus(
                        buildAvailability(firstDateToDisplay)
                    )
                    )
            }
        }
        val isMissing =
            list?.none { it.date == firstDateToDisplay.date() } ?: return
        if (isMissing) {
            list.add(
                AppointmentAvailabilityHolder(
                    firstDateToDisplay.date(),
                    listOf(buildAvailability(firstDateToDisplay))
                )
            )
        }
    }

    private fun isRadioSelected(): Boolean =
        getSelectedRadioId() != -1

    /**
     * Goes back one week, using the cache when displayLastWeekWithoutApiCall allows and otherwise
     * fetching a new window.
     */
    private fun onLastWeekTapped() {
        Logger.log("Last week button tapped")
        if (!::adapter.isInitialized) {
            return
        }

        // dataset[0] is the Monday. If the day before it is earlier than today, the current week
        // has already started and nothing is done; for example, when today is Wednesday and that
        // Monday was two days ago.
        if (adapter.dataset[0].date.minusDays(1).isBefore(LocalDate.now())) {
            return
        }
        clearFields()

        // Clearing these makes buildAdapterDataset use displayDate instead of the original
        // appointment's week.
        firstDateToDisplay = null
        selectedAppointmentDay = null
        val listData = appointmentListData ?: return

        if (displayLastWeekWithoutApiCall()) {
            // go back to previous week without calling api
            displayDate = displayDate.minusDays(7)
            val adapterDataset = buildAdapterDataset(listData)
            adapter.updateDataSet(adapterDataset)
            if (adapterDataset.isNotEmpty()) {
                appointmentDateTitle.text =
                    adapterDataset[0].date.displayMonthAndYear()
                clearFields()
            }
        } else {
            // call api and go back to previous week with appointments
            goBackInTime()
            // goBackInTime always leaves startDate set. The new response is drawn through
            // ordersAppointmentsObserver.
            requestOrderAppointments(startDate!!)
        }
        // scroll to end of the last week
        scrollToPosition = 6
        timeslotsList.layoutManager?.scrollToPosition(scrollToPosition)
    }

    /**
     * Goes forward one week; there is no upper limit on how far the user can move.
     */
    private fun onNextWeekTappedInternal() {
        Logger.log("Next week button tapped")
        if (!::adapter.isInitialized) {
            return
        }
        clearFields()

        firstDateToDisplay = null
        selectedAppointmentDay = null
        val listData = appointmentListData ?: return

        if (displayNextWeekWithoutApiCall()) {
            // go forward to next week without calling api
            displayDate = displayDate.plusDays(7)
            val adapterDataset = buildAdapterDataset(listData)
            adapter.updateDataSet(adapterDataset)
            if (adapterDataset.isNotEmpty()) {
                appointmentDateTitle.text =
                    adapterDataset[0].date.displayMonthAndYear()
                clearFields()
            }
        } else {
            // call api and go forward to next week
            displayDate = displayDate.plusDays(7)
            // The new window starts at the newly displayed date, so displayNextWeekWithoutApiCall
            // measures its 30 days from here.
            startDate = displayDate
            requestOrderAppointments(startDate!!)
        }
        // scroll to start of the week
        scrollToPosition = 0
        timeslotsList.layoutManager?.scrollToPosition(scrollToPosition)
    }

    private fun onConfirmTappedInternal() {
        AnalyticsTracker.logDynatraceAction("reschedule.confirm", null)
        // Does nothing until a slot has set a code. The observer is attached only here, so
        // reschedule results are handled only after a confirm; observing again with the same
        // observer and owner is ignored by LiveData.
        selectedTimeslotCode?.let {
            mainViewModel.rescheduleOrderData.observe(viewLifecycleOwner, rescheduleOrderObserver)
            rescheduleOrder(
                formatForAppointmentRequest(selectedAppointmentDay?.date),
                it,
                args.workOrder
            )
        }
    }

    private fun onCheckboxChangedInternal(isChecked: Boolean) {
        AnalyticsTracker.logDynatraceAction("reschedule.checkbox.clicked", null)
        // Uses the same three conditions as the radio column handlers, so the button state does
        // not depend on which control changed last.
        confirmButton.isEnabled =
            isChecked && isRadioSelected() && originalApptTimeNotSelected(getSelectedRadioId())
    }

    /**
     * Returns true when the id has no slot. Otherwise it is true only if the slot's date or its
     * time details differ from the current appointment; a slot with the same date and the same
     * details gives false and keeps confirm disabled.
     */
    private fun originalApptTimeNotSelected(selectedId: Int): Boolean {
        val selectedApptSlot = timeSlotMap[selectedId]
        return if (selectedApptSlot == null) {
            true
        } else {
            selectedApptSlot.appointmentDate != args.workOrder.getDetailAppointment()?.toShortDate() ||
                selectedApptSlot.appointment.timeSlotDetails != args.workOrder.getDetailAppointment()?.timeSlotDetails
        }
    }

    /**
     * Rebuilds both columns for one day. Each slot gets a RadioButton whose id is the
     * appointment's hashCode, and that same key goes into timeSlotMap.
     */
    private fun populateRadioButtons(appointmentAvailabilityList: AppointmentAvailabilityHolder) {
        clearFields()
        val timeslotChoices = flattenList(appointmentAvailabilityList.appointmentAvailabilityList)
        timeslotChoices.forEachIndexed { index, timeSlot ->
            val radioButton =
                (
                    RadioButton(
                        context,
                        null,
                        0,
                        R.style.OrderAppointmentsRadioButton
                    )
                    )

            // Pre-checks the current appointment's slot, but only while firstDateToDisplay is set
            // and this day is its date.
            if (firstDateToDisplay?.date() == appointmentAvailabilityList.date) {
                if (timeSlot.appointment.timeSlotDetails == firstDateToDisplay?.timeSlotDetails) {
                    radioButton.isChecked = true
                }
            }

            radioButton.id = timeSlot.appointment.hashCode()
            timeSlot.appointment.timeSlotDetails?.let {
                // A button is added, and its slot recorded, only when the start time, end time and
                // date are all present; otherwise the button is dropped.
                if (it.appointmentStartTime != null &&
                    it.appointmentEndTime != null &&
                    timeSlot.appointmentDate != null
                ) {
                    timeSlotMap[timeSlot.appointment.hashCode()] = timeSlot
                    val start = timeSlot.appointmentDate.toString() + "T" + it.appointmentStartTime!!
                    val end = timeSlot.appointmentDate.toString() + "T" + it.appointmentEndTime!!
                    radioButton.text = makeAppointmentTime(start, end)

                    // alternate the time slots between the two columns
                    if (index % 2 == 0) {
                        timeslotsRadioGroup1.addView(radioButton)
                    } else {
                        timeslotsRadioGroup2.addView(radioButton)
                    }
                }
            }
        }
    }

    /**
     * Makes the two columns behave as one exclusive group. Column 2's listener is detached while
     * it is cleared so that onRadioColumn2Changed does not fire and clear column 1 in turn. Then
     * checkButton unchecks every button in column 2 and checks only button i in column 1. i can be
     * -1 when the group itself was cleared.
     */
    private fun onRadioColumn1Changed(radioGroup: RadioGroup?, i: Int) {
        timeslotsRadioGroup2.setOnCheckedChangeListener(null)
        timeslotsRadioGroup2.clearCheck()
        timeslotsRadioGroup2.setOnCheckedChangeListener(radioColumn2Listener)
        checkButton(timeslotsRadioGroup2)
        checkButton(radioGroup!!, i)
        handleRadioButtonTap(i)
        confirmButton.isEnabled =
            confirmCheckBox.isChecked && isRadioSelected() &&
            originalApptTimeNotSelected(getSelectedRadioId())
    }

    /**
     * Mirror of onRadioColumn1Changed with the columns swapped.
     */
    private fun onRadioColumn2Changed(radioGroup: RadioGroup?, i: Int) {
        timeslotsRadioGroup1.setOnCheckedChangeListener(null)
        timeslotsRadioGroup1.clearCheck()
        timeslotsRadioGroup1.setOnCheckedChangeListener(radioColumn1Listener)
        checkButton(timeslotsRadioGroup1)
        checkButton(radioGroup!!, i)
        handleRadioButtonTap(i)
        confirmButton.isEnabled =
            confirmCheckBox.isChecked && isRadioSelected() &&
            originalApptTimeNotSelected(getSelectedRadioId())
    }

    /**
     * Runs only while attached. The cache is cleared first so that the dashboard reload reads the
     * rescheduled order instead of cached data.
     */
    private fun refreshDashboard() {
        context?.let { context ->
            // clear the cache
            mainViewModel.apiCacheRepo.clearAll()

            // get the fresh data
            mainViewModel.getDashboardAndBill(
                ApiRequestHeaders.getServiceEndpoints(context),
                null,
                false
            )
        }
    }

    /**
     * The loading dialog is toggled only when the host is a MainActivity. A null resource or any
     * other status does nothing.
     */
    private fun onOrdersAppointmentsResult(resource: Resource<GetOrderAppointmentsResponse>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                renderScreen(resource!!)
            }
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                showOrdersAppointmentErrorView(resource!!.errorCode()?.str)
            }
            else -> {
            }
        }
    }

    /**
     * On success, the call named by currentApi is repeated with the new token; on error, the token
     * dialog is shown, and its button asks for yet another refresh.
     */
    private fun onRefreshTokenResult(resource: Resource<OAuthToken>?) {
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                when (currentApi) {
                    OrderAPI.RESCHEDULE -> {
                        selectedTimeslotCode?.let {
                            rescheduleOrder(
                                formatForAppointmentRequest(selectedAppointmentDay?.date),
                                it,
                                args.workOrder
                            )
                        }
                    }
                    OrderAPI.ORDERS -> {
                        // startDate has been set since construction, so the fetch starts from the
                        // current window.
                        requestOrderAppointments(startDate!!)
                    }
                    else -> {
                    }
                }
            }
            Resource.Status.ERROR -> {
                showApiErrorDialog(resource!!.errorResponse, tokenErrorListener)
            }
            else -> {
            }
        }
    }

    /**
     * Groups the response slots by their date string and parses each key as an ISO local date.
     * Because addUniqueValues skips dates already cached, a day fetched twice keeps its first
     * data.
     */
    private fun renderScreen(resource: Resource<GetOrderAppointmentsResponse>) {
        val response = resource.data
        val success = response?.getAppointmentsForExistingOrderResponse?.success

        val grouped = success?.appointmentAvailability?.groupBy { it.appointmentDate }
        val newData = grouped?.map { (appointmentDate, value) ->
            AppointmentAvailabilityHolder(LocalDate.parse(appointmentDate), value)
        }?.toMutableList()
        appointmentListData?.let {
            it.addUniqueValues(newData ?: ArrayList<AppointmentAvailabilityHolder>())
        }

        // Inject the timeslot which the user has been assigned, as it may be missing
        // from appointmentListData; we do this if no slot has the same start and
        // end times.
        injectTimeslotWithOriginalAppointment(appointmentListData)

        val listData = appointmentListData ?: return
        val adapterDataset = buildAdapterDataset(listData)

        // A new adapter is made for every successful response, so taps always reach this
        // fragment's handleTimeSlotDayTap.
        adapter = OrderAppointmentAdapter(adapterDataset) { holder, position, lastTappedPosition ->
            handleTimeSlotDayTap(holder, position, lastTappedPosition)
        }

        timeslotsList.adapter = adapter

        if (adapterDataset.isNotEmpty()) {
            appointmentDateTitle.text =
                adapterDataset[0].date.displayMonthAndYear()

            // Days arrive here marked HAS_APPOINTMENTS either by buildAdapterDataset, for the
            // original appointment's day, or by an earlier tap. Each call redraws the radio
            // columns, so the last such day in the week is the one left on screen.
            var position = 0
            adapterDataset.forEach {
                if (it.state == State.HAS_APPOINTMENTS) {
                    handleTimeSlotDayTap(it, position, null)
                }
                // increment after Lambda operation so we start from 0
                position++
            }

            // After a day tap, the view scrolls back to that day; otherwise it uses the
            // week-navigation position.
            currentListPosition?.let {
                timeslotsList.layoutManager?.scrollToPosition(it)
            } ?: timeslotsList.layoutManager?.scrollToPosition(scrollToPosition)

            val hasTimeSlots =
                adapterDataset.any { it.state == State.HAS_APPOINTMENTS }
            val hasExpiringTimeslots =
                adapterDataset.any { it.state == State.IN_PAST }

            // Order matters: any day with slots reports Yes even if other days are in the past,
            // and only a week with neither reports No.
            val fireEvent: AdditionalParamsValue = when {
                hasTimeSlots -> AdditionalParamsValue.Cable_Appointment_Reschedule_Slots_Yes
                hasExpiringTimeslots -> AdditionalParamsValue.Cable_Appointment_Less_Than_24_Hours
                else -> AdditionalParamsValue.Cable_Appointment_Reschedule_Slots_No
            }
            AnalyticsTracker.logAdditionalParams(
                "Cable_Appointment_Reschedule",
                AdditionalParamsKey.Cable_AppointmentSlotAvailability to fireEvent
            )
        }
    }

    /**
     * The request is sent only when the dashboard data holds an account identification and the
     * fragment is attached; otherwise nothing is sent and no result arrives. currentApi is set
     * first so a token refresh can replay it.
     */
    private fun requestOrderAppointments(startDate: LocalDate) {
        currentApi = OrderAPI.ORDERS
        (mainViewModel.dashboardAndBillData.value)
            ?.data?.dashboard?.dashboardResponse
            ?.success?.accountIdentification
            ?.let { accountIdentification ->
                context?.let {
                    mainViewModel.getOrderAppointments(
                        startDate,
                        args.workOrder,
                        ApiRequestHeaders.getServiceEndpoints(it),
                        accountIdentification
                    )
                }
            }
    }

    /**
     * Sends under the same conditions as requestOrderAppointments, and marks RESCHEDULE for a
     * token-refresh replay.
     */
    private fun rescheduleOrder(startDate: String, timeslotCode: String, order: WorkOrder) {
        currentApi = OrderAPI.RESCHEDULE
        (mainViewModel.dashboardAndBillData.value)
            ?.data?.dashboard?.dashboardResponse
            ?.success?.accountIdentification
            ?.let { accountIdentification ->
                val context = context
                context?.let {
                    mainViewModel.rescheduleOrder(
                        startDate,
                        timeslotCode,
                        order,
                        ApiRequestHeaders.getServiceEndpoints(it),
                        accountIdentification
                    )
                }
            }
    }

    /**
     * Handles the result of the confirm request.
     */
    private fun onRescheduleResult(resource: Resource<RescheduleWorkOrderResponse>?) {
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                AnalyticsTracker.logDynatraceAction("reschedule.success", null)

                activity?.let {
                    // Handler() with no looper uses the calling thread's looper, here the main
                    // thread; the rating prompt appears 3000 ms later.
                    Handler().postDelayed(
                        {
                            CableRatingManager.instance?.showPrompt(it)
                        },
                        3000
                    )
                }

                // if rescheduling succeeded, we need to refresh order data and navigate back to appointments list
                (activity as? MainActivity)?.let {
                    it.showLoadingDialog(false)
                }
                // Reloads the dashboard before leaving so that the appointment list reached below
                // shows the new slot.
                refreshDashboard()

                val bundle = SelectAppointmentFragmentDirections
                    .actionSelectAppointmentFragmentToOrderAppointmentListFragment(
                        true,
                        OrderAppointmentType.APPOINTMENT
                    )
                navController.navigate(bundle)
            }

            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.let {
                    it.showLoadingDialog(false)
                }
                Logger.logError("ERROR LOADING APPOINTMENTS: %s", resource!!.errorResponse?.errorMessage)
                // The error response may be null here; the factory receives it as it is.
                val dialog = ServerErrorDialogFragment.Factory.newInstance(resource.errorResponse)
                activity
                    ?.let {
                        dialog.show(it.supportFragmentManager, "ServerErrorDialog")
                    }
            }

            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.let {
                    it.showLoadingDialog(true)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Shows the warning card with the given text; the card stays visible until
     * handleTimeSlotDayTap hides it.
     */
    private fun setWarningMessage(@StringRes message: Int) {
        appointmentWarningCard.visibility = View.VISIBLE
        wcardText.text = getString(message)
    }

    private fun setupRadioGroups() {
        timeslotsRadioGroup1.clearCheck()
        timeslotsRadioGroup2.clearCheck()

        timeslotsRadioGroup1.setOnCheckedChangeListener(radioColumn1Listener)
        timeslotsRadioGroup2.setOnCheckedChangeListener(radioColumn2Listener)
    }

    /**
     * The dialog is built on every call but shown only when none is already up and the activity is
     * present.
     */
    private fun showApiErrorDialog(
        response: ErrorResponse?,
        listener: ApiErrorDialogFragment.ServiceStatusListener
    ) {
        val dialogThing = buildCableApiErrorDialog(
            listener,
            mainViewModel.isMobileAccountExisting(),
            mainViewModel.isMobileSignedIn(),
            response
        )

        if (!isStatusErrorDialogDisplaying) {
            isStatusErrorDialogDisplaying = true
            activity?.supportFragmentManager?.let {
                dialogThing.show(it, "ErrorDialog")
            }
        }
    }

    private fun showDateAndTimeTitles() {
        confirmDateGroup.visibility = View.VISIBLE
        confirmTimeGroup.visibility = View.VISIBLE
    }

    /**
     * Keeps the previous code text when no code is given. The help button opens the Helpshift FAQ
     * section named by R.string.helpshift_reschedule.
     */
    private fun showOrdersAppointmentErrorView(errorDetail: String?) {
        errorDetail?.let {
            textErrorCode.text = it
        }
        buttonHelp.setOnClickListener {
            activity?.let {
                Support.showFAQSection(
                    it as MainActivity,
                    getString(R.string.helpshift_reschedule),
                    AppSession.hsConfig
                )
            }
        }

        viewAppointmentsOrderError.visibility = View.VISIBLE
    }

    private fun showRadioGroup() {
        radioGroup.visibility = View.VISIBLE
    }

    /**
     * Unchecks every button in the group, then checks the one whose id equals checkId; the default
     * -1 checks none. Both listeners are detached during this, so the programmatic checks do not
     * re-enter the column handlers.
     */
    fun checkButton(radioGroup: RadioGroup, checkId: Int = -1) {
        timeslotsRadioGroup1.setOnCheckedChangeListener(null)
        timeslotsRadioGroup2.setOnCheckedChangeListener(null)
        var i = 0
        val count = radioGroup.childCount
        while (i < count) {
            val view = radioGroup.getChildAt(i) as RadioButton
            view.isChecked = false
            i++
        }
        var j = 0
        val checkedId = count
        while (j < checkedId) {
            val view = radioGroup.getChildAt(j) as RadioButton
            view.isChecked = checkId == view.id
            j++
        }
        timeslotsRadioGroup1.setOnCheckedChangeListener(radioColumn1Listener)
        timeslotsRadioGroup2.setOnCheckedChangeListener(radioColumn2Listener)
    }

    // Builds the seven days of the displayed week, starting on its Monday
    private fun buildAdapterDataset(listData: List<AppointmentAvailabilityHolder>): List<AppointmentAvailabilityHolder> {
        val dataset = mutableListOf<AppointmentAvailabilityHolder>()
        displayDate = firstDateToDisplay?.date() ?: displayDate

        val monday = getMonday(displayDate)

        monday?.let { mondayDate ->
            repeat(7) { index ->
                val date = mondayDate.plusDays(index.toLong())
                val holder = listData.firstOrNull { it.date == date }

                // Days missing from the cache become placeholders with a null list: IN_PAST before
                // today, otherwise NOT_DISPLAYED. Cached days are the same holder objects, so
                // state set by taps carries over when the week is shown again.
                when (holder) {
                    null -> {
                        val state = if (date.isBefore(LocalDate.now())) {
                            State.IN_PAST
                        } else {
                            State.NOT_DISPLAYED
                        }
                        dataset.add(
                            AppointmentAvailabilityHolder(
                                date,
                                null,
                                state
                            )
                        )
                    }
                    else -> {
                        if (firstDateToDisplay?.date() == holder.date) {
                            holder.state = State.HAS_APPOINTMENTS
                        }
                        dataset.add(holder)
                    }
                }
            }
        }

        return dataset
    }
}

/** Adds the items whose date is not yet in this list, then keeps the list ordered by date. */
public fun
    /**
     * Compares dates with isEqual. Each added item joins the list, so a second new item with the
     * same date is skipped too.
     */
    MutableList<AppointmentAvailabilityHolder>.addUniqueValues(newItems:MutableList<AppointmentAvailabilityHolder>) {

    newItems.forEach { suggestedAppointment ->
        var suggestedAppointmentExist = false
        if (isNotEmpty()) forEach {
            if (it.date.isEqual(suggestedAppointment.date)) {
                suggestedAppointmentExist = true
                // This ends only the current iteration; the scan goes on, but the flag stays true.
                return@forEach
            }
        }
        if (!suggestedAppointmentExist) add(suggestedAppointment)
    }

    // A list of zero or one item is already ordered; otherwise a stable sort by date restores
    // order after appending.
    if (size > 1) sortWith(Comparator { e1, e2 -> compareValues(e1.date, e2.date) })
}
