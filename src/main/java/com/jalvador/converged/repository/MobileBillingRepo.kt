/*
 * Serves billing requests by looking up each call's URL by name in a caller-supplied endpoints map
 * and passing the call to one of two injected API clients. The outcome is wrapped in a Resource:
 * success carries the response data, and failure carries the client's error response, or a generic
 * error if there is none. Bill summaries work differently: the URL is filled in with the customer
 * id, and the raw Gson body is mapped to the model by hand. Beyond the two clients, no state is
 * kept between calls, so calls can come in any order.
 */
package com.jalvador.converged.repository

import com.google.gson.internal.LinkedTreeMap
import api.BalanceApi
import api.ChargesApi
import app.converged.api.BillingApi
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.bills.GetAccountInfoRequest
import com.jalvador.converged.model.mobile.bills.GetAccountInfoResponse
import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse
import com.jalvador.converged.model.mobile.billsummaries.BillSummary
import com.jalvador.converged.model.mobile.billsummaries.BillingPeriod
import com.jalvador.converged.model.mobile.billsummaries.FaBillSummary
import com.jalvador.converged.model.mobile.billsummaries.TotalAmount
import com.jalvador.converged.model.mobile.charges.GetRecentChargesRequest
import com.jalvador.converged.model.mobile.charges.GetRecentChargesResponse
import com.jalvador.converged.model.mobile.customerbalance.CustomerBalanceResponse
import com.jalvador.converged.model.mobile.upcomingcharges.UnbilledAmountResponse
import com.jalvador.converged.ui.services.profile.billingpreferences.model.BillMediumRequestBody

/**
 * mobileBillingApi handles charges, unbilled amount, customer balance and bill summaries, while
 * mobileApi handles the bill medium update and account info.
 */
class MobileBillingRepo(private val mobileBillingApi: ChargesApi, private val mobileApi: BalanceApi) :
    BillingApi {

    override suspend fun updateBillMedium(
        headers: Map<String, String>,
        endpoints: Map<String, String?>,
        requestBody: BillMediumRequestBody
    ): Resource<Basic> {
        // The !! throws a NullPointerException when the SetBillMedium key is absent or maps to
        // null, so a missing endpoint fails before any request is sent.
        val billMediumApiUrl: String = endpoints["SetBillMedium"]!!
        val result = mobileApi.updateBillMedium(headers, billMediumApiUrl, requestBody)
        // A failed result with no errorResponse still returns an error Resource, built on
        // ErrorCode.GENERIC.
        return if (result.isSuccessful) Resource.success(result.data)
        else Resource.error(result.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
    }

    override suspend fun getRecentCharges(
        headers: Map<String, String>,
        endpoints: Map<String, String?>,
        request: GetRecentChargesRequest
    ): Resource<GetRecentChargesResponse> {
        // A missing GetMobileBillCharges entry throws here instead of returning an error Resource.
        val recentChargeUrl: String = endpoints["GetMobileBillCharges"]!!
        val result = mobileBillingApi.fetchRecentCharges(headers, recentChargeUrl, request)
        return if (result.isSuccessful) Resource.success(result.data)
        else Resource.error(result.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
    }

    override suspend fun getUnbilledAmount(
        headers: Map<String, String>,
        endpoints: Map<String, String?>,
        params: Map<String, String>
    ): Resource<UnbilledAmountResponse> {

        // Unlike the !! lookups elsewhere, a missing GetUnbilledAmount endpoint returns a generic
        // error without throwing.
        val unbilledAmountApi =
            endpoints["GetUnbilledAmount"] ?: return Resource.error(ErrorResponse(ErrorCode.GENERIC))
        val result = mobileBillingApi.fetchUnbilledAmount(headers, unbilledAmountApi, params)
        return if (result.isSuccessful) Resource.success(result.data)
        else Resource.error(result.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
    }

    override suspend fun getCustomerBalance(
        headers: Map<String, String>,
        endpoints: Map<String, String?>,
        params: Map<String, String>
    ): Resource<CustomerBalanceResponse> {
        // A missing GetCustomerBalance entry throws a NullPointerException before any request is
        // made.
        val customerBalanceUrl: String = endpoints["GetCustomerBalance"]!!
        val result = mobileBillingApi.fetchCustomerBalance(headers, customerBalanceUrl, params)
        return if (result.isSuccessful) Resource.success(result.data)
        else Resource.error(result.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
    }

    override suspend fun getBillSummaries(
        headers: Map<String, String>,
        endpoints: Map<String, String?>,
        customerId: String?
    ): Resource<BillSummariesResponse> {
        val billSummariesUrl = endpoints["GetBillSummaries"]
        // If the endpoint or the customer id is null, a generic error is returned and no request
        // is sent.
        if (billSummariesUrl == null || customerId == null) {
            return Resource.error(ErrorResponse(ErrorCode.GENERIC))
        }

        // Each placeholder is replaced literally. For example, ".../{vmCustomerId}/bills" with
        // customerId "123" becomes ".../123/bills". A template without placeholders is used
        // unchanged.
        val url = billSummariesUrl
            .replace("{vmCustomerId}", customerId)
            .replace("{atmosphere_app_id}", "MOBILE-VM-CONVAPP")

        val result = mobileBillingApi.fetchRaw(headers, url)

        // A successful response with neither a body nor an error gives an empty summary list
        // instead of failing the cast below.
        return if (result.isSuccessful && result.body() == null && result.errorResponse == null) {
            // The customer code is set to an empty string, and the list is empty.
            Resource.success(BillSummariesResponse("", emptyList()));
        } else if (result.isSuccessful) {
            // The body arrives as untyped Gson maps and is mapped to the model by hand.
            val res = result.data as LinkedTreeMap<*, *>

            // Each field is cast with as, so a missing key or a value of another JSON type throws
            // a NullPointerException or ClassCastException instead of returning an error Resource.
            Resource.success(
                BillSummariesResponse(
                    customerCode = res["customerCode"] as String,
                    financialAccountBillList = (res["financialAccountBillList"] as ArrayList<LinkedTreeMap<*, *>>).map {
                        // One FaBillSummary is built per entry in financialAccountBillList, and
                        // each entry's bills are mapped in turn.
                        FaBillSummary(
                            financialAccountNumber = it["financialAccountNumber"] as String,
                            billSummaryList = (it["billSummaryList"] as ArrayList<LinkedTreeMap<*, *>>).map { bill ->
                                BillSummary(
                                    billNumber = bill["billNumber"] as Double,
                                    billID = bill["billID"] as String,
                                    billDate = bill["billDate"] as String,
                                    billingPeriod = (bill["billingPeriod"] as LinkedTreeMap<String, String>).let { period ->
                                        BillingPeriod(
                                            fromDate = period["fromDate"] ?: "",
                                            toDate = period["toDate"] ?: ""
                                        )
                                    },
                                    directDebitStatus = bill["directDebitStatus"] as String,
                                    paymentDueDate = bill["paymentDueDate"] as String,
                                    totalAmount = (bill["totalAmount"] as LinkedTreeMap<String, Double>).let { amount ->
                                        TotalAmount(
                                            amount = amount["amount"] as Double,
                                            currency = ""
                                        )
                                    },
                                    pdfBillUrl = bill["pdfBillUrl"] as String,
                                    pdfVATInvoiceUrl = bill["pdfVATInvoiceUrl"] as String
                                )
                            }
                        )
                    }
                )
            )
        } else {
            // Both a non-success result and its missing errorResponse end up here, with a generic
            // error as the fallback.
            return Resource.error(result.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
        }
    }

    override suspend fun getAccountInfo(
        headers: Map<String, String>,
        endpoints: Map<String, String?>,
        request: GetAccountInfoRequest
    ): Resource<GetAccountInfoResponse> {
        // The GetAccountInfo endpoint must be present, because the !! throws on a missing or null
        // entry.
        val accountInfoApi: String = endpoints["GetAccountInfo"]!!
        val result = mobileApi.fetchAccountInfo(headers, accountInfoApi, request)
        return if (result.isSuccessful) Resource.success(result.data)
        else Resource.error(result.errorResponse ?: ErrorResponse(ErrorCode.GENERIC))
    }

}
