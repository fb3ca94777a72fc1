package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.ViewModel
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.orders.AppointmentAvailability
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.service.ServiceStatusResponse
import com.jalvador.converged.model.cable.service.ServicesAffected
import com.jalvador.converged.model.cable.user.Dashboard
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.ui.orderappointments.WorkOrderTypeCode
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore
import app.converged.api.WorkOrderApi
import io.realm.Realm
import io.realm.exceptions.RealmFileException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale
import logging.Logger2

class MainActivityViewModel : ViewModel() {

    private lateinit var tokenRepo: OAuthSessionStore
    private lateinit var uiScope: CoroutineScope
    private lateinit var manageUserRepo: ConvergedApi
    private lateinit var sharedPreferences: IPreferenceUtils
    private lateinit var ordersRepo: WorkOrderApi


    private fun fetchPersistedOAuthToken(): OAuthToken? {
        val tokenData = tokenRepo.getToken(false)
        return if (tokenData != null && !tokenData.access_token.isNullOrEmpty()) {
            // copyFromRealm returns a plain copy that isn't tied to this Realm instance.
            Realm.getDefaultInstance().copyFromRealm(tokenData)
        } else {
            null
        }
    }

    /**
     * For TC orders, removes appointments whose timeslot code contains "99" and drops the
     * availability groups that are left without any appointment.
     */
    private fun filterOrderAppointment(
        workOrder: WorkOrder,
        appointmentAvailability: List<AppointmentAvailability>?
    ): List<AppointmentAvailability>? {

        var filteredAppointmentGroups: List<AppointmentAvailability>? = null
        if (workOrder.orderTypeCode == WorkOrderTypeCode.WORK_ORDER_TYPE_TC.code) {
            // A group is kept when at least one of its appointments has a timeslot code without
            // "99". A group whose appointment list is null is dropped. A kept group's list is not
            // rewritten.
            filteredAppointmentGroups = appointmentAvailability?.filter {
                it.appointment?.filter { app ->
                    !app.timeslotCode.contains("99")
                }.takeIf { app ->
                    app?.isNotEmpty() == true
                } != null
            }
        } else {
            filteredAppointmentGroups = appointmentAvailability
        }

        return filteredAppointmentGroups
    }

    private fun filterStatus(
        dashboard: Dashboard?,
        serviceCard: ServiceStatusResponse?
    ): ServiceStatusResponse? {
        val dashboardProducts = dashboard?.dashboardResponse?.success

        // Outages are changed in place on serviceCard. When the dashboard has no success payload,
        // serviceCard is returned unchanged.
        dashboardProducts?.let { dash ->
            serviceCard?.outages?.forEach { statusResponse ->

                val servicesAffectedServ = arrayListOf<ServicesAffected>()

                dash.productDetails?.let { pds ->

                    statusResponse.servicesAffected?.forEach { serviceData ->
                        if (isCategoryContained(serviceData, pds)) {
                            servicesAffectedServ.add(serviceData)
                        }
                    }
                }
                // The outage's list is always replaced. When productDetails is null, every outage
                // ends up with an empty servicesAffected.
                servicesAffectedServ.let{ services ->
                    statusResponse.servicesAffected = services
                    Logger2.log("servicesAffected post filter: $services")
                }

            }
        }
        return serviceCard
    }
    private fun getCachedMobileAuth() : MobileAuthData? {
        var auth: MobileAuthData? = null
        val msisdn = sharedPreferences.getString("msisdn")
        msisdn?.let {
            try {
                val mRealm = Realm.getDefaultInstance()
                auth = mRealm.where(MobileAuthData::class.java)
                        .equalTo("msisdn", msisdn)
                        .limit(1)
                        .findFirst()

            } catch (e: RealmFileException) {
                Logger2.error(e)
                Logger2.log("DELETE REALM")
                Realm.getDefaultConfiguration()?.let { Realm.deleteRealm(it) }
                Logger2.log("RE-INIT REALM")
                JalvaDorApp.instance.initRealm()

                val mRealm = Realm.getDefaultInstance()
                auth = mRealm.where(MobileAuthData::class.java)
                        .equalTo("msisdn", msisdn)
                        .limit(1)
                        .findFirst()
            }

            // This runs only when an msisdn is stored, and it sets the app-wide value even when no
            // record matches (null).
            JalvaDorApp.instance.mobileAuthData = auth
        }
        return auth
    }
    private suspend fun getDevices(headers: Map<String, String>, item: String) {
        val response = manageUserRepo.getDevices(headers, item)
        when (response.isSuccessful) {
            true -> {
                // The callbacks are launched on uiScope, so this function goes on without waiting
                // for them.
                uiScope.launch {
                    this@MainActivityViewModel.onDevicesLoaded(response)
                }
                // The name of the first Android device becomes the pending correlation id, or null
                // when there is none.
                val androidDeviceNumber = response.data?.devices?.firstOrNull { x -> x.deviceType == "Android" }?.deviceName
                JalvaDorApp.instance.pendingCorrelationId = androidDeviceNumber
                response.data?.devices?.map { x -> x.deviceType }?.let { deviceTypes ->
                    if (deviceTypes.contains("Android")) {
                        // true when another contact channel is registered besides the Android device
                        val otherChannelPresent = deviceTypes.contains("Email") || deviceTypes.contains("SMS") || deviceTypes.contains("Voice")
                        uiScope.launch { onAndroidDevicePresent(otherChannelPresent) }
                    }
                }
            }
            false -> uiScope.launch {
                onDevicesFailed(response)
            }
        }
    }

    private suspend fun getOrderDeliveryDetails(
        dashboardAndBill: DashboardAndBill,
        token: OAuthToken,
        conversationID: String,
        workOrder: WorkOrder,
        item: Map<String, String>
    ): WorkOrder {
        // item must hold an "OrderDeliveryDetails" entry, or this throws.
        val orderDeliveryDetailsBaseURL = item["OrderDeliveryDetails"]!!
        // Without account identification or an account number, no request is made and the order
        // comes back as it was.
        val accntIdentifier = dashboardAndBill.dashboard?.dashboardResponse?.success?.accountIdentification ?: return workOrder
        if (accntIdentifier.accountNumber == null) return workOrder

        val orderDetailsHeaders = ApiRequestHeaders.workOrderDeliveryHeaders(token.access_token!!, conversationID)
        val response = ordersRepo.fetchWorkOrderDeliveryDetails(orderDetailsHeaders, orderDeliveryDetailsBaseURL, accntIdentifier.accountNumber!!, "${accntIdentifier.siteReference}", workOrder.orderNumber!!)
        if (response.isSuccessful) {
           // yodel and collect are set only when a comment line is present. Otherwise their
           // earlier values stay.
           val text = response.body()?.getWorkOrderDeliveryDetailsResponse?.success?.deliverySupplierDetails?.commentLine
            text?.let{
                workOrder.yodel = "J?JD.{16}".toRegex().a(text)
                workOrder.collect = "8.{15}".toRegex().a(text)

            }
        }

        return workOrder
    }

    private suspend fun getOrderDetails(
        dashboardAndBill: DashboardAndBill,
        workOrder: WorkOrder,
        token: OAuthToken,
        conversationID: String,
        item: Map<String, String>
    ): WorkOrder {

        // item must hold an "OrderDetails" entry, or this throws, even when the order number is
        // null.
        val orderDetailsBaseURL = item["OrderDetails"]!!

        workOrder.orderNumber?.let { orderNumber ->
            val workOrderHeaders = ApiRequestHeaders.workOrderListHeaders(token.access_token!!, conversationID)

            val response = ordersRepo.fetchWorkOrderDetails(workOrderHeaders, orderDetailsBaseURL, orderNumber)

            if (response.isSuccessful) {


                // A successful response without a success payload clears any earlier details.
                workOrder.details = response.body()?.getWorkOrderDetailResponse?.success

                // Only the first sub type is checked, and an empty list throws. Lowercasing with
                // Locale.ROOT keeps the "quickstart" match the same on every device locale.
                workOrder.details?.workOrderHeader?.orderSubType?.get(0)?.let { subType ->
                    when (subType.lowercase(Locale.ROOT)) {
                        "quickstart" -> return getOrderDeliveryDetails(dashboardAndBill, token, conversationID, workOrder, item)
                    }
                }

            }
        }


        return workOrder
    }

}
