package com.jalvador.converged.model.endpoints

/**
 * A data class to store cable endpoints specific information.
 */
data class Cable(
    val akanaDomain: String,
    val cableSignoutUrl: String,
    val dashboard: String,
    val environment: String,
    val generateJsonWebToken: String,
    val getAccountBillSummary: String,
    val getAppointmentsForExistingOrder: String,
    val getCustomerFacingWorkOrderList: String,
    val getWorkOrderDeliveryDetails: String,
    val getWorkOrderDetail: String,
    val loginUrl: String,
    val notification: String,
    val oAuthRefreshUrl: String,
    val oAuthUrl: String,
    val performSelfcareDiagnostics: String,
    val rescheduleWorkOrder: String,
    val serviceStatus: String,
    val unbilledTransactionDetails: String,
    val viewBill: String
)
