package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.ViewModel
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.orders.AppointmentOrderDetails
import com.jalvador.converged.model.cable.orders.ExistingAppointment
import com.jalvador.converged.model.cable.orders.GetAppointmentsForExistingOrderRequest
import com.jalvador.converged.model.cable.orders.GetOrderAppointmentsRequestBody
import com.jalvador.converged.model.cable.orders.OrderDetails
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderRequest
import com.jalvador.converged.model.cable.orders.RescheduleWorkOrderRequestBody
import com.jalvador.converged.model.cable.orders.RescheduledAppointment
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.orders.WorkOrderListSuccess
import com.jalvador.converged.model.cable.user.AccountIdentification
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.util.formatForAppointmentRequest
import com.jalvador.converged.util.hasBroadband
import com.jalvador.converged.util.hasPhone
import com.jalvador.converged.util.hasTv
import org.threeten.bp.LocalDate

class MainActivityViewModel : ViewModel() {

    /**
     * Builds the request body for appointment slots on an existing work order. Fields whose source
     * is null are left unset, so the request does not fail.
     */
    private fun makeOrderRequest(
        startDate: LocalDate,
        workOrder: WorkOrder,
        accountIdentification: AccountIdentification
    ): GetOrderAppointmentsRequestBody {
        val body = GetOrderAppointmentsRequestBody()
        body.getAppointmentsForExistingOrderRequest = GetAppointmentsForExistingOrderRequest()
        body.getAppointmentsForExistingOrderRequest?.accountIdentification = AccountIdentification()
        body.getAppointmentsForExistingOrderRequest?.accountIdentification?.accountNumber = accountIdentification.accountNumber
        body.getAppointmentsForExistingOrderRequest?.accountIdentification?.siteReference = accountIdentification.siteReference

        body.getAppointmentsForExistingOrderRequest?.existingAppointment = ExistingAppointment()
        // The existing appointment date stays unset when there is no appointment or it cannot be
        // formatted.
        workOrder.details?.workOrderDetail?.appointment?.let {
            it.formatForAppointmentRequest()?.let { date ->
                body.getAppointmentsForExistingOrderRequest?.existingAppointment?.appointmentDate = date
            }
        }

        body.getAppointmentsForExistingOrderRequest?.existingAppointment?.callCode = workOrder.details?.workOrderHeader?.callCode

        workOrder.details?.let { details ->
            details.workOrderHeader?.let { header ->
                if (header.orderSubType?.contains("QuickStart") == true && header.orderTypeCode == "IN") {
                    body.getAppointmentsForExistingOrderRequest?.existingAppointment?.timeslotCode =
                        workOrder.details?.workOrderDetail?.appointment?.timeslotCode
                }
                details.workOrderDetail?.let { detail ->
                    val sctList = mutableListOf<String>()
                    // TC orders always ask for all three categories. Other orders add D, T and C
                    // only for the broadband, phone and TV services the detail has.
                    if (header.orderTypeCode == "TC") {
                        sctList.addAll(listOf("D", "T", "C"))
                    } else {
                        if (detail.hasBroadband()) {
                            sctList.add("D")
                        }
                        if (detail.hasPhone()) {
                            sctList.add("T")
                        }
                        if (detail.hasTv()) {
                            sctList.add("C")
                        }
                    }

                    body.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails = AppointmentOrderDetails()
                    body.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.serviceCategoryCode = sctList

                    detail.formatForAppointmentRequest()?.let { date ->
                        body.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.orderDate = date
                    }
                }
            }
        }
        // The quota is set only when orderDetails was created above, which needs both a header and
        // a detail.
        body.getAppointmentsForExistingOrderRequest?.existingAppointment?.orderDetails?.timeslotRemainingQuota = 250L
        body.getAppointmentsForExistingOrderRequest?.appointmentStartDate = startDate.formatForAppointmentRequest()
        // The request asks for 30 days of appointments from startDate onward.
        body.getAppointmentsForExistingOrderRequest?.numberOfAppointmentDays = 30L
        return body
    }

    /**
     * Builds the body that moves a work order to a chosen date and timeslot. It always uses reason
     * code C2.
     */
    private fun makeRescheduleRequest(
        accountIdentification: AccountIdentification,
        appointmentDate: String,
        timeslotCode: String?,
        workOrder: WorkOrder
    ): RescheduleWorkOrderRequestBody {
        val bodty = RescheduleWorkOrderRequestBody()
        val request = RescheduleWorkOrderRequest()
        request.accountIdentification = AccountIdentification()
        request.accountIdentification?.accountNumber = accountIdentification.accountNumber
        request.accountIdentification?.siteReference = accountIdentification.siteReference
        request.rescheduledAppointment = RescheduledAppointment()
        request.rescheduledAppointment?.appointmentDate = appointmentDate
        request.rescheduledAppointment?.timeslotCode = timeslotCode

        val orderDetails = OrderDetails()
        orderDetails.orderNumber = workOrder.orderNumber
        orderDetails.orderTypeCode = workOrder.details?.workOrderHeader?.orderTypeCode
        request.rescheduledAppointment?.orderDetails = orderDetails
        request.rescheduleReasonCode = "C2"
        bodty.rescheduleWorkOrderRequest = request
        return bodty
    }

    /**
     * Adds each work order to the order list of oldDashboardAndBill. Future IN orders get their
     * full details.
     */
    private suspend fun processOrderList(
        woList: List<WorkOrder>,
        oldDashboardAndBill: DashboardAndBill,
        token: OAuthToken,
        urlMap: MutableMap<String, String>,
        uuid: String
    ): WorkOrderListSuccess? {
        woList.forEachIndexed { index, workOrder ->
            try {
                val scheduleDate = workOrder.scheduleDate ?: workOrder.details?.workOrderDetail?.scheduleDate
                // A missing or malformed schedule date throws here. The catch below then skips
                // this order.
                val dateParse = LocalDate.parse(scheduleDate)
                val currentDate = LocalDate.now()
                // add to oldDashboardAndBill so it can be used by next conditional
                if (oldDashboardAndBill.orderListSuccess == null) {
                    oldDashboardAndBill.orderListSuccess = WorkOrderListSuccess()
                }
                if (oldDashboardAndBill.orderListSuccess?.workOrder == null) {
                    oldDashboardAndBill.orderListSuccess?.workOrder = ArrayList()
                }
                // add workOrder object to WorkOrderListSuccess if it doesn't exist
                if (oldDashboardAndBill.orderListSuccess?.workOrder?.contains(workOrder) == false) {
                    oldDashboardAndBill.orderListSuccess?.workOrder?.add(workOrder)
                }
                val list = oldDashboardAndBill.orderListSuccess?.workOrder
                if (workOrder.orderTypeCode == "IN" && currentDate <= dateParse && list != null ) {
                    val x = getOrderDetails(oldDashboardAndBill, workOrder, token, uuid, urlMap)
                    // Only IN orders dated today or later have their details fetched. The fetched
                    // result replaces the entry at this order's position in woList.
                    list[index] = x
                }
            } catch (exception: Exception) {
                // an order that fails is left as it is
            }
        }
        // This stays null only when woList is empty and no order list existed before.
        return oldDashboardAndBill.orderListSuccess
    }
}
