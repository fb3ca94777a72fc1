/*
 * Shows the customer's upcoming cable work orders and appointments, loaded through the view model
 * and filtered, sorted and bound to a RecyclerView here. onViewCreated sets up the list, divider,
 * swipe-to-refresh and back handling, then onActivityCreated either sends a user without a cable
 * account to the loading screen and login, or observes the view model's order and error LiveData
 * and requests the orders. Each Resource update switches which of the progress, list, empty and
 * error layouts is visible. Row taps open order or appointment details, and both back paths share
 * one rule for where to return.
 */
package com.jalvador.converged.ui.orderappointments

import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.Resource.Status
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.getDateTimeString
import com.jalvador.converged.util.isInPast
import com.jalvador.converged.util.visible
import kotlinx.android.synthetic.main.fragment_orders_appointments_list.*
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderAppointmentListFragment : Fragment() {

    /**
     * Navigation arguments; rescheduledAppointment drives the cache clear and the one-off
     * confirmation card, and type selects that card's layout and labels the analytics calls.
     */
    private val args: OrderAppointmentListFragmentArgs by navArgs()
    private val viewModel: OrderAppointmentViewModel by viewModel()

    lateinit var navController: NavController
    lateinit var ordersAdapter: OrderAppointmentAdapter
    /**
     * Guards against adding the confirmation card more than once per view, since every SUCCESS
     * update with a non-empty list calls showRescheduledAppointmentConfirmationCard.
     */
    private var rescheduledCardShown = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orders_appointments_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must be assigned before any navigation; the early-exit branch, row clicks and both back
        // handlers all use it.
        navController = Navigation.findNavController(ordersAppointmentsListFragmentScreen)

        // Reset the launch count
        JalvaDorApp.instance.launchCount = 0

        // Without a cable account nothing is observed or fetched; if the host is not a
        // MainActivity the check falls through and orders load anyway.
        if (!viewModel.isCableAccountAdded()) {
            val activity = activity as? MainActivity

            if (activity != null) {
                Logger.log("ADDED_CABLE_ACCOUNT false, Navigate to loading screen")
                val action =
                    OrderAppointmentListFragmentDirections.actionOrderAppointmentListFragmentToLoadingFragment()
                navController.navigate(action)

                // The login call reads the stored IS_MFA flag, defaulting to false, and the return
                // skips the observer setup and the order request below.
                activity.openLoginScreen(
                    "cableOrdersAppointments",
                    preferenceUtils.getBoolean("IS_MFA", false)
                )
                return
            }
        }

        // Observers are tied to the view lifecycle so they detach when the view is destroyed, and
        // they are registered before the request so its updates reach onOrdersChanged and
        // onOrdersError.
        viewModel.orderListData.observe(viewLifecycleOwner, ordersObserver)
        viewModel.ordersErrors.observe(viewLifecycleOwner, ordersErrorObserver)
        // After a reschedule the cached work orders are cleared so the following getOrders cannot
        // serve the pre-reschedule list.
        if(args.rescheduledAppointment){
            // Call cache interface to fetch updated appointments
            viewModel.apiCacheRepo.getWorkOrders().clear()
        }

        getOrderAppointment()

        backButton.setOnClickListener { onBackButtonClick(it) }
    }

    @Suppress("ConvertLambdaToReference")
    private val ordersObserver: Observer<Resource<List<WorkOrder>>> =
        Observer { resource: Resource<List<WorkOrder>> ->
            onOrdersChanged(resource)
        }


    @Suppress("ConvertLambdaToReference")
    private val ordersErrorObserver: Observer<Throwable> =
        Observer { error: Throwable ->
            onOrdersError(error)
        }

    /**
     * Handles failures sent on the separate error stream: it shows the error layout over the plum
     * header image and logs the same analytics params as the ERROR status branch, but leaves
     * errorCode text unchanged.
     */
    private fun onOrdersError(e: Throwable) {
        orderTopBackground.visible()
        activity?.let { activity ->
            orderTopBackground.setImageDrawable(
                activity.getDrawable(R.drawable.cable_background_plum_short)
            )
        }
        orderAppointmentRecyclerView.visibility = View.GONE
        ordersEmptyLayout.visibility = View.GONE
        ordersErrorLayout.visible()
        ordersProgress.visibility = View.GONE

        AnalyticsTracker.logAdditionalParams(
            "Cable_Orders_Appointments_Main",
            Pair(AdditionalParamsKey.ErrorScreen_NoCode, AdditionalParamsValue.Error_Cable_No_Appointment_Details)
        )
    }

    private fun onOrdersChanged(resource: Resource<List<WorkOrder>>?) {
        Logger.log("Order observer")

        // A null resource or any other status reaches the else branch and leaves the screen as it
        // is.
        when (resource?.status) {
            Status.LOADING -> {
                orderTopBackground.gone()
                orderAppointmentRecyclerView.gone()
                ordersEmptyLayout.gone()
                ordersErrorLayout.gone()
                ordersProgress.visible()
            }
            Status.SUCCESS -> {
                // Only SUCCESS and ERROR clear the pull-to-refresh spinner; LOADING leaves it
                // running.
                swipeToRefreshLayout.isRefreshing = false
                orderTopBackground.visible()
                orderAppointmentRecyclerView.visible()
                ordersEmptyLayout.gone()
                ordersErrorLayout.gone()
                ordersProgress.gone()

                resource.data?.let {
                    Logger.log("Orders size unfiltered -> %d", it.size)

                    // Only these four type codes are listed; any other code, including one the
                    // enum does not recognise, is dropped before display.
                    val validWorkOrderTypes = listOf(
                        WorkOrderTypeCode.WORK_ORDER_TYPE_IN,
                        WorkOrderTypeCode.WORK_ORDER_TYPE_SR,
                        WorkOrderTypeCode.WORK_ORDER_TYPE_UP,
                        WorkOrderTypeCode.WORK_ORDER_TYPE_TC
                    )

                    val orders: MutableList<WorkOrder> = mutableListOf()
                    it.forEach { order ->
                        // Convert the type code to the enum to check whether the order should be displayed
                        val workOrderTypeCode =
                            WorkOrderTypeCode.findWorkOrderType(order.orderTypeCode)
                        // findWorkOrderType returns null for an unknown code, so such orders are
                        // skipped along with recognised types outside the list.
                        if (workOrderTypeCode == null || workOrderTypeCode !in validWorkOrderTypes) {
                            return@forEach
                        }

                        // Filter out any work orders that are in the past
                        if (order.isInPast()) {
                            return@forEach
                        }
                        orders += order
                    }

                    Logger.log("Orders size filtered -> %d", orders.size)
                    // The count logged is after filtering, so an account whose orders are all past
                    // or of other types logs zero.
                    viewModel.logListCountAdditionalParams(args.type, orders.size)

                    // Order by closest date first, secondary order if dates the same
                    orders.sortWith(compareBy(
                        { it.scheduleDate }, // Primary ordering of closest date first
                        { it.details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentStartTime } // Secondary ordering of time slot
                    ))

                    if (orders.isNotEmpty()) {
                        orderAppointmentRecyclerView.visibility = View.VISIBLE
                        ordersEmptyLayout.visibility = View.GONE
                        ordersProgress.visibility = View.GONE

                        val dates = orders.map { order -> order.getDateTimeString() }
                        Logger.log("Load list with dates: $dates")

                        // A new adapter is built on every SUCCESS update, replacing the previous
                        // list rather than merging into it.
                        ordersAdapter = OrderAppointmentAdapter(orders, recyclerViewClickListener)
                        orderAppointmentRecyclerView.adapter = ordersAdapter

                        // Runs after the list is bound, so the card appears only when at least one
                        // order is displayed.
                        showRescheduledAppointmentConfirmationCard()
                    } else {
                        // No future appointments case
                        hideOrders()
                        ordersEmptyLayout.visible()
                        ordersErrorLayout.gone()
                    }
                } ?: run {
                    // Api call succeeded but the orders list is null implying no orders on their account
                    hideOrders()
                    ordersEmptyLayout.visible()
                    ordersErrorLayout.gone()
                }
            }
            Status.ERROR -> {
                hideOrders()
                swipeToRefreshLayout.isRefreshing = false
                ordersErrorLayout.visible()
                ordersEmptyLayout.gone()

                // With a response code of 404 the text becomes "HTTP-404"; without one, the
                // errorCode's str is shown, and if errorResponse is null the text keeps its
                // previous value.
                resource.errorResponse?.let {
                    it.responseCode?.let { responseCode ->
                        val code = "HTTP-$responseCode"
                        errorCode.text = code
                    } ?: run {
                        val code = it.errorCode?.str
                        errorCode.text = code
                    }
                }
                AnalyticsTracker.logAdditionalParams(
                    "Cable_Orders_Appointments_Main",
                    Pair(AdditionalParamsKey.ErrorScreen_NoCode, AdditionalParamsValue.Error_Cable_No_Appointment_Details)
                )
            }
            else -> {
                // Do nothing
            }
        }
    }

    private val recyclerViewClickListener = object : OrderAppointmentAdapter.RecyclerViewClickListener {
        // isOrder decides between the order details and appointment details destinations; the
        // WorkOrder is passed as the navigation argument either way.
        override fun onRowClick(order: WorkOrder, isOrder: Boolean) {
            Logger.log("link to detail page")
            if (isOrder) {
                val action =
                    OrderAppointmentListFragmentDirections.actionOrderAppointmentListFragmentToOrderDetailsFragment(
                        order
                    )
                navController.navigate(action)
            } else {
                val action =
                    OrderAppointmentListFragmentDirections.actionOrderAppointmentListFragmentToAppointmentDetailsFragment(
                        order
                    )
                navController.navigate(action)
            }

        }
    }

    /**
     * The request is made only while a context is attached, since the service endpoints are built
     * from it; otherwise the call does nothing.
     */
    private fun getOrderAppointment(){
        context?.let{
            viewModel.getOrders(ApiRequestHeaders.getServiceEndpoints(it))
        }

    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Cable_Orders_Appointments_Main", this)
    }

    /**
     * The same rule as the system back callback: coming from the loading screen the user goes to
     * cable home, otherwise the stack is popped down to moreFragment, which stays on the stack
     * because inclusive is false.
     */
    private fun onBackButtonClick(view: View) {
        // Opened via the loading screen: go to the cable home instead of popping back
        val backStackLabel = navController.previousBackStackEntry?.destination?.label
        if (backStackLabel == "LoadingFragment") {
            navController.navigate(R.id.action_orderAppointmentListFragment_to_cableHomeFragment)
        } else {
            navController.popBackStack(R.id.moreFragment, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset here because onViewCreated runs before onActivityCreated, so a recreated view can
        // show the card again once.
        rescheduledCardShown = false

        context?.let{
            activity?.window?.let { window -> // change status bar to match top background colour
                window.statusBarColor = it.getColor(R.color.purple_top_right)
            }
        }

        val layoutManager = LinearLayoutManager(context)

        // The drawable is force-unwrapped, so a missing divider_line resource throws here.
        val dividerItemDecoration = DividerItemDecorationNoLast(activity, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            requireContext().getDrawable(R.drawable.divider_line)!!)

        orderAppointmentRecyclerView.layoutManager = layoutManager
        orderAppointmentRecyclerView.addItemDecoration(dividerItemDecoration)
        swipeToRefreshLayout.setOnRefreshListener { onSwipeToRefresh() }

        // Loads the refresh timeout that the swipe-to-refresh path reads from the view model.
        viewModel.fetchRefreshTimeout(activity)

        val onBackPressedCallback =
            object : OnBackPressedCallback(true) {
                // Enabled from creation and registered with the view lifecycle owner, so it
                // intercepts system back only while this view exists.
                override fun handleOnBackPressed() {
                    // Opened via the loading screen: go to the cable home instead of popping back
                    val backStackLabel = navController.previousBackStackEntry?.destination?.label
                    if (backStackLabel == "LoadingFragment") {
                        navController.navigate(R.id.action_orderAppointmentListFragment_to_cableHomeFragment)
                    } else {
                        navController.popBackStack(R.id.moreFragment, false)
                    }
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    /**
     * Re-requests orders through the same path as the first load; the spinner is cleared by the
     * SUCCESS or ERROR branch of onOrdersChanged.
     */
    private fun onSwipeToRefresh() {
        viewModel.apiCacheRepo.getWorkOrders().isExpired(viewModel.refreshTimeout)
        getOrderAppointment()
    }

    private fun showRescheduledAppointmentConfirmationCard() {
        // Shown only when arriving after a reschedule and only once per view; tracking fires with
        // it, so analytics counts one per view as well.
        if (args.rescheduledAppointment && !rescheduledCardShown){
            rescheduledCardShown = true
            viewModel.trackRescheduled(args.type)
            val inflater = frame.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Each args.type supplies its own card layout, inflated into frame without attaching
            // and then added as a child.
            val layoutToInflate = args.type.layoutId
            val rowView = inflater.inflate(layoutToInflate, frame, false)
            frame.addView(rowView)
        }
    }

    /**
     * Shared by the empty and error paths: it restores the plum header image and hides the list
     * and progress, leaving the caller to show the empty or error layout.
     */
    private fun hideOrders() {
        activity?.let { activity ->
            orderTopBackground.setImageDrawable(
                activity.getDrawable(R.drawable.cable_background_plum_short)
            )
        }

        orderTopBackground.visible()
        orderAppointmentRecyclerView.visibility = View.GONE

        ordersProgress.visibility = View.GONE
    }

    /**
     * Resolved lazily on first access, so it is available to onActivityCreated even though it is
     * declared last.
     */
    private val preferenceUtils by inject<IPreferenceUtils>()
}
