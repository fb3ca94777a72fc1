/*
 * Builds the endpoint URL maps and HTTP header maps that API calls send, reading URLs and the
 * client id from string resources through the application instance. The endpoint maps are rebuilt
 * on every call by joining a base URL or domain with a path for each endpoint. Header builders
 * start from a copy of defaultHeaders or from buildAuthHeaders, then add ids, activity names and
 * timestamps for the call on a fresh map, so no caller sees another caller's edits. Random ids
 * come from UUID.randomUUID, and timestamps come from the shared formatters declared at the top.
 */
package app.api.headers

import android.content.Context
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.login.OAuthToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object ApiRequestHeaders {
    /**
     * The pattern gives date, time and a numeric zone offset such as +0100; every
     * VMMD-requestTimestamp header here is formatted with it.
     */
    val requestTimeFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss Z",
        Locale.ENGLISH
    )
    /**
     * The Z is quoted text, not a zone field, so it always appears as a literal character; only
     * buildMwmdHeaders reads this formatter.
     */
    val isoUtcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
    val isoLocalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)

    // Shared base map: deviceHeaders and tokenDeviceHeaders copy it and write into the copy.
    val defaultHeaders = hashMapOf<String, String>().apply {
        this["x-platform"] = "ANDROID"
        // This is evaluated once, when the object is first initialized, so the map keeps that
        // value for the life of the process.
        this["x-app-version"] = SdkInfo.version
        this["Content-Type"] = "application/json; charset=utf-8"
        this["Accept"] = "application/json; charset=utf-8"
    }

    /**
     * These getters read the string resource on every call, so nothing is cached here.
     */
    fun getAkanaDomain(): String = JalvaDorApp.instance.getString(R.string.akana_domain)
    fun getMobileBaseUrl(): String = JalvaDorApp.instance.getString(R.string.mobile_base_url)
    fun getCableBillHistoryUrl(): String = JalvaDorApp.instance.getString(R.string.cable_bill_history_url)
    fun getLoginUrl(): String = JalvaDorApp.instance.getString(R.string.login_url)
    fun getEcareLoginUrl(): String = JalvaDorApp.instance.getString(R.string.ecare_login_url)
    /**
     * Same domain as getAkanaDomain with a trailing "/" appended.
     */
    fun getAkanaBaseUrl(): String = "${JalvaDorApp.instance.getString(R.string.akana_domain)}/"

    /**
     * Every value is resolved when the map is built, so each call reads all the resources again.
     * Most entries go through mobileUrl, but refreshUrl, authHeaderValue and GetBillSummaries are
     * stored exactly as the resource holds them. Keys are matched exactly, and their case varies
     * between entries.
     */
    fun getMobileEndpoints(context: Context): Map<String, String> = mapOf(
        "getBalance" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_get_balance_url)),
        "refreshUrl" to context.getString(R.string.mobile_oauth_refresh_url),
        "authHeaderValue" to context.getString(R.string.auth_header_value_mobile),
        "GetCardInfo" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_card_info_path)),
        "PurchaseOfferings" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_purchase_offerings_path)),
        "getOfferings" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_get_offerings_path)),
        "getPrimaryOfferings" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_get_primary_offerings_path)),
        "setPrimaryOffering" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_set_primary_offering_path)),
        "GetRoamingProfile" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_get_roaming_path)),
        "SetRoamingProfile" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_set_roaming_path)),
        "SetSubscriberRole" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_set_subscriber_role_path)),
        "SetSubscriberName" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_set_subscriber_name_path)),
        "GetAccountInfo" to mobileUrl(JalvaDorApp.instance.getString(R.string.get_account_info)),
        "GetBillSummaries" to context.getString(R.string.bill_summaries_url),
        "SetBillMedium" to mobileUrl(JalvaDorApp.instance.getString(R.string.set_bill_medium_url)),
        "GetMobileBillCharges" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_bill_charges_url)),
        "GetUnbilledAmount" to mobileUrl(JalvaDorApp.instance.getString(R.string.mobile_unbilled_amount_url)),
        "GetCustomerBalance" to mobileUrl(JalvaDorApp.instance.getString(R.string.get_customer_balance)),
        "GetSimCardInfo" to mobileUrl(JalvaDorApp.instance.getString(R.string.get_sim_card_info)),
        "ActivateSimCard" to mobileUrl(JalvaDorApp.instance.getString(R.string.activate_sim_card)),
        "SetLoginEmail" to mobileUrl(JalvaDorApp.instance.getString(R.string.set_login_email)),
        "SetCustomerInfo" to mobileUrl(JalvaDorApp.instance.getString(R.string.set_customer_info)),
        "GetCustomerInfo" to mobileUrl(JalvaDorApp.instance.getString(R.string.get_customer_info)),
        "SetSecurityReminder" to mobileUrl(JalvaDorApp.instance.getString(R.string.set_security_reminder))
    )

    /**
     * Each endpoint joins the domain and its path with plain concatenation and no separator,
     * unlike the trailing "/" added by the base URL getter above. A path therefore needs its own
     * leading "/". The refreshUrl and authHeaderValue entries are not joined to anything.
     */
    fun getServiceEndpoints(context: Context): Map<String, String> = mapOf(
        "ViewBill" to (context.getString(R.string.akana_domain) + (context.getString(R.string.cable_viewbill_path))),
        "Dashboard" to (context.getString(R.string.akana_domain) + (context.getString(R.string.cable_dashboard_path))),
        "refreshUrl" to context.getString(R.string.oauth_refresh_url),
        "authHeaderValue" to context.getString(R.string.auth_header_value),
        "ServiceData" to (context.getString(R.string.akana_domain) + (context.getString(R.string.cable_service_path))),
        "SMSUpdates" to (context.getString(R.string.akana_domain) + (context.getString(R.string.sms_updates_path))),
        "FirebaseEvdeDex" to (context.getString(R.string.akana_domain) + (context.getString(R.string.firebase_evdedex_path))),
        "OrderList" to (context.getString(R.string.akana_domain) + (context.getString(R.string.cable_order_list_path))),
        "OrderDetails" to (context.getString(R.string.akana_domain) + (context.getString(R.string.cable_order_details_path))),
        "OrderDeliveryDetails" to (context.getString(R.string.akana_domain) + context.getString(R.string.cable_order_details_delivery_path)),
        "OrderAppointments" to (context.getString(R.string.akana_domain) + context.getString(R.string.get_order_appointments_url)),
        "RescheduleOrder" to (context.getString(R.string.akana_domain) + context.getString(R.string.reschedule_work_order_url)),
        "getUser" to (context.getString(R.string.akana_domain) + context.getString(R.string.getuser_url)),
        "updateDate" to (context.getString(R.string.akana_domain) + context.getString(R.string.updateMFAReminderDate_url)),
        "updateDevice" to (context.getString(R.string.akana_domain) + context.getString(R.string.updateDevice_url)),
        "sendMFANotification" to (context.getString(R.string.akana_domain) + context.getString(R.string.sendMfaNotification_url)),
        "devices" to (context.getString(R.string.akana_domain) + context.getString(R.string.devices_url)),
        "customerDetails" to (context.getString(R.string.akana_domain) + context.getString(R.string.customer_details_url)),
        "enrollVoiceDevice" to (context.getString(R.string.akana_domain) + context.getString(R.string.ping_voicepairings_url)),
        "enrollVoiceDeviceFinalise" to (context.getString(R.string.akana_domain) + context.getString(R.string.ping_voicepairings_otp)),
        "enrollSMSDevice" to (context.getString(R.string.akana_domain) + context.getString(R.string.ping_sms_pairings_url)),
        "enrollSMSDeviceFinalise" to (context.getString(R.string.akana_domain) + context.getString(R.string.ping_sms_pairings_otp_url)),
        "enrollEmailDevice" to (context.getString(R.string.akana_domain) + context.getString(R.string.ping_emailpairings_url)),
        "enrollEmailDeviceFinalise" to (context.getString(R.string.akana_domain) + context.getString(R.string.ping_emailpairings_otp_url)),
        "createAppPassword" to (context.getString(R.string.akana_domain) + context.getString(R.string.create_app_password_url)),
        "mailboxDetails" to (context.getString(R.string.akana_domain) + context.getString(R.string.mailbox_details_url)),
        "updateUser" to (context.getString(R.string.akana_domain) + context.getString(R.string.update_user_url)),
        "getCustomerValueStatement" to (context.getString(R.string.akana_domain) + context.getString(R.string.getCustomerValueStatement))
    )

    /**
     * Raises a major version below 6 to 6, keeping the rest of the version.
     */
    fun normalizeMajorVersion(version: String): String {
        // This holds the input unchanged unless the major part is below 6.
        var newVersion = version

        // A version with no "." gives a single part, so the whole string is treated as the major
        // version.
        val parts = version.split(".")

        // The major part must be a plain integer: input such as "" or "v5" makes toInt throw
        // NumberFormatException.
        if (parts[0].toInt() < 6) {
            // This keeps everything after the major digits. For "5.2.1", parts[0] is "5" (length
            // 1), substring(1) is ".2.1", and the result is "6.2.1". For "12.0" nothing changes,
            // and "5" becomes "6".
            newVersion = "6" + version.substring(parts[0].length)
        }
        return newVersion
    }

    /**
     * This map does not start from defaultHeaders, so it carries no platform, version or device
     * headers. The Authorization value is used exactly as passed.
     */
    fun formUrlEncodedHeaders(authHeaderValue: String) = hashMapOf<String, String>().apply {
        this["Accept"] = "application/json; charset=utf-8"
        this["Content-Type"] = "application/x-www-form-urlencoded"
        this["Authorization"] = authHeaderValue
    }

    /**
     * A new copy of defaultHeaders with the device id, so each caller holds its own map.
     */
    fun deviceHeaders(deviceId: String) = HashMap(defaultHeaders).apply {
        // The copy is shallow, but keys and values are immutable strings, so writing here never
        // changes defaultHeaders.
        this["x-device-id"] = deviceId
    }

    /**
     * Bearer JSON headers with a random id stored under [requestIdKey].
     */
    fun buildAuthHeaders(accessToken: String, requestIdKey: String): Map<String, String> {
        // The map is new on every call and does not include defaultHeaders.
        return hashMapOf<String, String>().apply {
            this["Authorization"] = "Bearer $accessToken"
            this["Content-Type"] = "application/json; charset=utf-8"
            this["Accept"] = "application/json"
            // A fresh UUID is made on each call. Because this is written before the sender header,
            // a requestIdKey of "VMMD-senderURI" would be overwritten, while any earlier key such
            // as "Accept" would be replaced by the id.
            this[requestIdKey] = UUID.randomUUID().toString()
            this["VMMD-senderURI"] = "MVMAANDROID"
        }
    }

    /**
     * Device headers with [accessToken] used as the Authorization value.
     */
    fun authorizedDeviceHeaders(accessToken: String, deviceId: String) = deviceHeaders(deviceId).apply {
        // The token is stored exactly as passed, with no "Bearer " prefix, unlike
        // tokenDeviceHeaders.
        this["Authorization"] = accessToken
    }

    /**
     * A new copy of defaultHeaders with the bearer token and device id.
     */
    fun tokenDeviceHeaders(token: OAuthToken, deviceId: String) = HashMap(defaultHeaders).apply {
        // The header reads only access_token from the token; its other fields are ignored.
        this["Authorization"] = "Bearer ${token.access_token}"
        this["x-device-id"] = deviceId
    }

    /**
     * Dashboard headers with a random id under "transactionID".
     */
    fun transactionDashboardHeaders(accessToken: String) = buildAuthHeaders(accessToken, "transactionID").toMutableMap().apply {
        // toMutableMap returns a new map, so these additions leave the map from buildAuthHeaders
        // untouched.
        this["VMMD-userId"] = JalvaDorApp.instance.getString(R.string.client_id)
        this["VMMD-activityName"] = "GetDashboardData"
    }

    fun dashboardDataHeaders(accessToken: String, conversationId: String? = null) = buildAuthHeaders(accessToken, "VMMD-requestID").toMutableMap().apply {
        this["VMMD-activityName"] = "GetDashboardData"
        // The fallback conversation id is a second UUID, separate from the VMMD-requestID value
        // generated in buildAuthHeaders.
        this["VMMD-conversationID"] = conversationId ?: UUID.randomUUID().toString()
        this["VMMD-requestTimestamp"] = requestTimeFormat.format(Date())
    }

    /**
     * These headers match dashboardDataHeaders and add the client id from resources as
     * VMMD-userId.
     */
    fun userDashboardHeaders(accessToken: String, conversationId: String? = null) = buildAuthHeaders(accessToken, "VMMD-requestID").toMutableMap().apply {
        this["VMMD-requestTimestamp"] = requestTimeFormat.format(Date())
        this["VMMD-conversationID"] = conversationId ?: UUID.randomUUID().toString()
        this["VMMD-activityName"] = "GetDashboardData"
        this["VMMD-userId"] = JalvaDorApp.instance.getString(R.string.client_id)
    }

    /**
     * The header named by correlationIdKey gets a new random UUID from buildAuthHeaders, while
     * correlationId itself becomes VMMD-conversationID. The two values therefore differ.
     */
    fun getAccountBillSummaryHeaders(token: String, correlationIdKey: String, correlationId: String) =
            buildAuthHeaders(token, correlationIdKey).toMutableMap().apply {
                this["VMMD-activityName"] = "GetAccountBillSummary"
                this["VMMD-conversationID"] = correlationId
            }

    /**
     * MWMD headers; the request id doubles as conversation id when none is given.
     */
    fun buildMwmdHeaders(accessToken: String, conversationId: String?): Map<String, String> =
            linkedMapOf<String, String>().apply {
                this["Authorization"] = "Bearer $accessToken"
                this["Content-Type"] = "application/json; charset=utf-8"
                this["Accept"] = "application/json"
                // One UUID is made per call so that, when conversationId is null, the conversation
                // and request headers carry the same value.
                val requestId = UUID.randomUUID().toString()
                this["MWMD-senderURI"] = "MVMAANDROID"
                this["MWMD-conversationID"] = conversationId ?: requestId
                this["MWMD-requestID"] = requestId
                // A linked map keeps insertion order, so headers iterate in the order they are
                // written here.
                this["MWMD-requestTimestamp"] = isoUtcFormat.format(Date())
                this["MWMD-originatorURI"] = "MVMAANDROID"
                this["MWMD-targetCountry"] = "UK"
            }

    private fun mobileUrl(endPoint: String): String {
        // Plain concatenation: the base URL or the endpoint path must supply the "/" between them.
        return getMobileBaseUrl() + endPoint
    }

    /**
     * buildAuthHeaders already adds a random transactionID and VMMD-senderURI, so the result mixes
     * VMMD and MWMD header names.
     */
    fun mwmdDashboardHeaders(accessToken: String, conversationID: String?) = buildAuthHeaders(accessToken, "transactionID").toMutableMap().apply {
        this["MWMD-activityName"] = "GetDashboardData"
        this["MWMD-conversationID"] = conversationID ?: UUID.randomUUID().toString()
        this["MWMD-targetCountry"] = "GB"
        // This is a separate UUID from transactionID and from any generated conversation id, so
        // the three ids never match. Unlike buildMwmdHeaders, no MWMD timestamp is added.
        this["MWMD-requestID"] = UUID.randomUUID().toString()
        this["MWMD-originatorURI"] = "MOBILE-VM-CONVAPP"
    }

    /**
     * Unlike dashboardDataHeaders, no request timestamp is added here.
     */
    fun workOrderListHeaders(accessToken: String, conversationId: String? = null) = buildAuthHeaders(accessToken, "VMMD-requestID").toMutableMap().apply {
        this["VMMD-activityName"] = "GetCustomerFacingWorkOrderListRequest"
        this["VMMD-conversationID"] = conversationId ?: UUID.randomUUID().toString()
        this["VMMD-userId"] = JalvaDorApp.instance.getString(R.string.client_id)
    }

    /**
     * The structure is the same as workOrderListHeaders, and only the activity name differs. Each
     * call gets its own request id, and a new conversation id as well when none is passed.
     */
    fun workOrderDeliveryHeaders(accessToken: String, conversationId: String? = null) = buildAuthHeaders(accessToken, "VMMD-requestID").toMutableMap().apply {
        this["VMMD-activityName"] = "GetWorkOrderDeliveryDetails"
        this["VMMD-conversationID"] = conversationId ?: UUID.randomUUID().toString()
        this["VMMD-userId"] = JalvaDorApp.instance.getString(R.string.client_id)
    }
}
