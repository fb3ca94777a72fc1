/*
 * Wraps one FirebaseRemoteConfig instance so screens can read remotely configured flags, strings,
 * numbers and JSON documents. Building a RemoteConfigHelper stores it as the shared instance, sets
 * the minimum fetch interval and loads the bundled defaults. Nearly every getter first calls
 * fetchAndActivate and reads one or more keys from the activated config once that task finishes,
 * parsing JSON values into model classes with Gson. It then hands the result to the caller's
 * callback or lambda. A few values are cached in fields between calls, and getInstance only works
 * after a constructor has run.
 */
package com.jalvador.converged.util.firebase.remoteconfig

import analytics.events.AnalyticsTracker
import android.app.Activity
import android.webkit.URLUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.NotificationJson
import com.jalvador.converged.model.NotificationResponseJson
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsResponse
import com.jalvador.converged.model.dcvs.DcvsFirebaseResult
import com.jalvador.converged.model.dcvs.DcvsTabsDescription
import com.jalvador.converged.model.dcvs.ValueStatementResponse
import com.jalvador.converged.model.help.HelpCategories
import com.jalvador.converged.model.help.UrgentHelpAlert
import com.jalvador.converged.model.help.UrgentHelpAlertObject
import com.jalvador.converged.model.mobile.misc.SimInfo
import com.jalvador.converged.model.more.coverage.CoverageResponse
import com.jalvador.converged.model.onboarding.OnboardingScreens
import com.jalvador.converged.ui.common.upgradeapp.UpdateAppResponse
import com.jalvador.converged.ui.fmc.faq.model.FmcHelp
import com.jalvador.converged.ui.help.categories.CableCategoriesResponse
import kotlin.jvm.internal.Ref
import logging.Logger

/**
 * Getters differ in which Task listener they use: addOnCompleteListener runs on both success and
 * failure, while addOnSuccessListener alone means the caller hears nothing when the fetch fails;
 * the overloads taking an Activity tie the listener to that activity's lifecycle.
 */
class RemoteConfigHelper {
    /**
     * Set once in initialize; every read goes through a safe call, so if it were null no fetch
     * starts and most callbacks are never invoked.
     */
    private var fireBaseRemoteConfig: FirebaseRemoteConfig? = null
    /**
     * Last opening-hours string read by getEvdeDexOpeningHours; a failed fetch reports this
     * previous value, or the initial empty string if no fetch has succeeded yet.
     */
    private var evdedexOpeningHours: String? = ""
    /**
     * Holds the UrgentAlertText value from the last successful fetchAndActivate(activity); starts
     * as an empty string.
     */
    private var urgentAlertText: String? = ""
    /**
     * Last value read by showEvdeDex; a failed fetch reports this cached value, false until a
     * fetch succeeds.
     */
    private var evdedexShow: Boolean? = false
    val gson: Gson = Gson()

    companion object {
        // Assigned in initialize, so getInstance throws UninitializedPropertyAccessException until
        // some RemoteConfigHelper has been constructed; each later construction replaces it.
        private lateinit var instance: RemoteConfigHelper

        @JvmStatic
        fun getInstance(): RemoteConfigHelper = instance

        // The screen-visibility keys are passed as screenId to getChatCardVisibility; this one
        // holds the same key string as EVDEDEX_SHOW_MOBILE, so both read the same parameter.
        const val MOBILE_HELP_SCREEN_CHAT_VISIBILITY = "evdedex_show_mobile"
        const val CABLE_HELP_SCREEN_CHAT_VISIBILITY = "evdedex_show_cable"
        const val DIAGNOSTIC_SCREEN_CHAT_VISIBILITY = "evdedex_diag"
        const val STATUS_SCREEN_CHAT_VISIBILITY = "evdedex_status"
        const val ORDERS_SCREEN_CHAT_VISIBILITY = "evdedex_orders"
        const val MOBILE_MORE_SCREEN_CHAT_VISIBILITY = "evdedex_more_mobile"
        const val CABLE_MORE_SCREEN_CHAT_VISIBILITY = "evdedex_more_cable"
        const val CABLE_BILLS_SCREEN_CHAT_VISIBILITY = "evdedex_bills_cable"
        const val MOBILE_BILLS_SCREEN_CHAT_VISIBILITY = "evdedex_bills_mobile"
        const val MOBILE_SERVICES_SCREEN_CHAT_VISIBILITY = "evdedex_mob_services"
        const val MOBILE_UPGRADE_PLAN_SCREEN_CHAT_VISIBILITY = "evdedex_upgrade_plan"
        // Banner keys are chosen by getMarketingBannerUrl from the account type string.
        const val CABLE_HOME_BANNER_URL = "cable_home_url_banner"
        const val MOBILE_HOME_BANNER_URL = "mobile_home_url_banner"
        const val VIRGIN_SIM_CARRIERS = "virgin_sim_carriers"
        const val COVERAGE_MAPS = "coverage_maps"
        const val URGENT_HELP_ALERT = "urgent_help_alert"
        const val EVDEDEX_OPENING_HOURS_MOBILE = "evdedex_opening_hours_mobile"
        const val EVDEDEX_OPENING_HOURS_CABLE = "evdedex_opening_hours_cable"
        const val EVDEDEX_SHOW_MOBILE = "evdedex_show_mobile"
        const val EVDEDEX_SHOW_CABLE = "evdedex_show_cable"
        const val DEPLOY_MFA = "deploy_mfa"
        const val PROACTIVE_ENROLMENT_MFA = "proactive_enrolment_mfa"
        const val ROOT_DETECTION = "enable_ping_root_detection"
        const val ONBOARDING = "onboarding2"
        const val TV2_PRODUCT = "tv_2_product"
        const val BLOCK_ADOBE = "block_adobe"
        const val TV_360 = "svod360_home_section"
        const val REFRESH_TIMEOUT = "refresh_timeout"
        const val NATIVE_BILLING = "native_billing"
        const val RESCHEDULE_ENABLED = "reschedule_enabled"
        const val CABLE_CAROUSEL = "cable_carousel"
        const val MOBILE_CAROUSEL = "mobile_carousel"
        const val URGENT_ALERT_TEXT = "UrgentAlertText"
        const val CABLE_CATEGORIES = "cable_categories"
        const val ORDERS_URL = "orders_url"
        const val DCVS = "dcvs"
        const val DCVS_TERMS = "dcvs_terms"
        const val DCVS_TABS_DESCRIPTION = "dcvs_tabs_description"
        const val FMC_ENABLED = "fmc_enabled"
        const val GIG1_PACKAGES = "gig1_packages"
        const val OOMPH_PACKAGES = "oomph_packages"
        const val OOMPH_ULTIMATE_PACKAGES = "oomph_ultimate_packages"
        const val OOMPH_HELP = "oomph_help"
        const val RTP_ENABLED = "realtime_payments"
        const val MAX_DAYS = "max_days"
        const val MAX_TIMES = "max_times"
        const val DIAGNOSTICS = "diagnostic_codes"
        const val INTERAPP_HOME_ALL_APPS = "interapp_home_allapps"
        const val INTERAPP_SERVICE_STATUS_CONNECT = "interapp_servicestatus_connect"
        const val INTERAPP_HELP_CONNECT = "interapp_help_connect"
        const val INTERAPP_DATA_ALLOWANCE_CONNECT = "interapp_dataallowance_connect"
        const val INTERAPP_SERVICE_STATUS_TV_GO = "interapp_servicestatus_tvgo"
        const val INTERAPP_HELP_TV_GO = "interapp_help_tvgo"
        const val INTERAPP_SERVICE_STATUS_TV_CONTROL = "interapp_servicestatus_tvcontrol"
        const val INTERAPP_HELP_TV_CONTROL = "interapp_help_tvcontrol"
        const val INTERAPP_HELP_VM_STORE = "interapp_help_vmstore"
        const val SECURITY_QUESTIONS = "ecare_security_questions"
        // Suffix appended to HelpCategoryType.type in getHelpCategories, so the key is that type
        // string followed by "_categories".
        const val CATEGORIES = "_categories"
        const val UPGRADE_APP_DIALOG = "update_app_prompt"
        // Seconds: 43200 = 12 × 3600, used as the minimum fetch interval in initialize.
        const val REMOTE_CONFIG_CACHE_TIME_12_HOURS = 43200L
        // Seconds: 7200 = 2 × 3600.
        const val REMOTE_CONFIG_CACHE_TIME_2_HOURS = 7200L
    }

    /**
     * Runs on every construction, so a freshly built helper is immediately the one returned by
     * getInstance.
     */
    init {
        initialize()
    }

    /**
     * Fetch and activate tied to the activity; on success it caches the urgent alert text, on
     * failure it only logs, and no caller is notified either way.
     */
    fun fetchAndActivate(activity: Activity) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) {
                urgentAlertText = fireBaseRemoteConfig?.getString(URGENT_ALERT_TEXT)
            } else {
                Logger.logError(task.exception, "fetchAndActivate firebase fetch failed")
            }
        }
    }

    /**
     * Reads a boolean flag named by screenId. On success the callback gets the flag, which is
     * false when neither the server nor the defaults define the key; on a failed fetch it gets
     * false.
     */
    fun getChatCardVisibility(screenId: String, callback: OnCompleteCallback<Boolean>) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                // getBoolean returns a non-null Boolean, so this let runs whenever the config
                // object exists.
                fireBaseRemoteConfig?.getBoolean(screenId)?.let { result ->
                    Logger.info("RemoteConfigHelper, Live person Chat: %s", result)
                    Logger.info("RemoteConfigHelper, Screen Id: %s", screenId)
                    callback.onComplete(result)
                }
            } else {
                Logger.logError(it.exception, "getChatCardVisibility firebase fetch failed")
                callback.onComplete(false)
            }
        }
    }

    /**
     * On success the map holds one entry per distinct id; a repeated id just overwrites the same
     * entry. For example ["a", "a", "b"] yields two entries. A failed fetch yields an empty map,
     * which callers can tell apart from a map of false values.
     */
    fun getAppPromotionVisibility(appIds: List<String>, callback: OnCompleteCallback<Map<String, Boolean>>) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                val result = mutableMapOf<String, Boolean>()
                appIds.forEach { key ->
                    val firebaseResult = fireBaseRemoteConfig?.getBoolean(key) ?: false
                    result[key] = firebaseResult
                    Logger.info("App Promotions Firebase Flag: %s", key)
                    Logger.info("App Promotions Firebase Flag Response: %s", result[key])
                }
                callback.onComplete(result)
            } else {
                Logger.logError(it.exception, "LoadingHang getAppPromotionVisibility firebase fetch failed")
                callback.onComplete(mutableMapOf())
            }
        }
    }

    /**
     * The callback runs only when the fetch succeeds and the coverage JSON is non-empty; otherwise
     * the caller is never called back.
     */
    fun getCoverageMaps(callback: OnCompleteCallback<CoverageResponse>) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                fireBaseRemoteConfig?.getString(COVERAGE_MAPS)?.let { result ->
                    if (result.isNotEmpty()) {
                        val coverageMaps = gson.fromJson(result, CoverageResponse::class.java)
                        callback.onComplete(coverageMaps)
                    }
                }
            }
        }
    }

    /**
     * Listens for success only, so a failed fetch never reaches f. The category JSON is parsed
     * with a fresh Gson instance.
     */
    fun getCableCategories(f: (response: CableCategoriesResponse) -> Unit) {
        val fetchTask = fireBaseRemoteConfig?.fetchAndActivate()
        fetchTask?.addOnSuccessListener {
            if (fetchTask.isSuccessful) {
                val categories = fireBaseRemoteConfig?.getString(CABLE_CATEGORIES)
                // Gson returns null for an empty string, so an unset key produces a null response
                // here.
                val json = Gson().fromJson(categories, CableCategoriesResponse::class.java)
                f(json)
            }
        }
    }

    /**
     * "mobile" and "cable" select their own banner key; any other account type still reports
     * success with an empty URL. A failed fetch reports false and an empty string.
     */
    fun getMarketingBannerUrl(accountType: String, f: (success: Boolean, result: String) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnSuccessListener {
            var result: String = ""
            if (accountType == "mobile") {
                result = fireBaseRemoteConfig?.getString(MOBILE_HOME_BANNER_URL) ?: ""
            } else if (accountType == "cable") {
                result = fireBaseRemoteConfig?.getString(CABLE_HOME_BANNER_URL) ?: ""
            }
            f(true, result)
        }?.addOnFailureListener {
            val result = ""
            f(false, result)
        }
    }

    /**
     * A null activity means no fetch and no callback. On success the result is the parsed
     * DiagnosticsResponse; on failure the callback gets false and null.
     */
    fun getDiagnosticConfig(activity: Activity?, diagnosticConfigCallback: FetchDiagnosticConfigCallback) {
        activity?.let {
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                val result =
                    if (task.isSuccessful) {
                        // Plain let rather than ?.let, so a null string is passed on to Gson,
                        // which returns null for it.
                        fireBaseRemoteConfig?.getString(DIAGNOSTICS).let {
                            Logger.info("Firebase diagnostics: $it")
                            Gson().fromJson(it, DiagnosticsResponse::class.java)
                        }
                    } else {
                        Logger.logError(task.exception, "getDiagnosticConfig firebase fetch failed")
                        null
                    }
                diagnosticConfigCallback.onComplete(task.isSuccessful, result)
            }
        }
    }

    /**
     * Same flow as getDiagnosticConfig but for a Long; getLong yields 0 when the key has no server
     * or default value.
     */
    fun getRefreshTimeoutConfig(activity: Activity?, diagnosticConfigCallback: FetchRefreshTimeoutConfigCallback) {
        activity?.let {
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                val result =
                    if (task.isSuccessful) {
                        fireBaseRemoteConfig?.getLong(REFRESH_TIMEOUT).let {
                            Logger.info("Firebase refresh timeout: $it")
                            it
                        }
                    } else {
                        Logger.logError(task.exception, "getRefreshTimeoutConfig firebase fetch failed")
                        null
                    }
                diagnosticConfigCallback.onComplete(task.isSuccessful, result)
            }
        }
    }

    /**
     * On success passes the parsed onboarding screens, which are null if the string is empty; on
     * failure passes false and null; a null activity produces no callback.
     */
    fun getOnboardingScreens(activity: Activity?, fetchOnboardingCompleteCallback: FetchOnboardingCompleteCallback) {
        activity?.let {
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                val result: OnboardingScreens?
                if (task.isSuccessful) {
                    val screens = fireBaseRemoteConfig?.getString(ONBOARDING)
                    result = Gson().fromJson(screens, OnboardingScreens::class.java)
                } else {
                    Logger.logError(task.exception, "getOnboardingScreens firebase fetch failed")
                    result = null
                }
                fetchOnboardingCompleteCallback.onComplete(task.isSuccessful, result)
            }
        }
    }

    /**
     * Parses the urgent alert document and keeps only the mobile or cable part, so the value is
     * null if that part is absent or the document is empty.
     */
    fun getUrgentAlertAsync(activity: Activity?, isMobile: Boolean, fetchUrgentHelpAlertCompleteCallback: FetchUrgentHelpAlertCompleteCallback) {
        activity?.let {
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                val result =
                    if (task.isSuccessful) {
                        val alertObject = fireBaseRemoteConfig?.getString(URGENT_HELP_ALERT)?.let {
                            gson.fromJson(it, UrgentHelpAlertObject::class.java)
                        }
                        if (isMobile) alertObject?.mobile else alertObject?.cable
                    } else {
                        Logger.logError(task.exception, "getUrgentAlertAsync firebase fetch failed")
                        null
                    }
                fetchUrgentHelpAlertCompleteCallback.onComplete(task.isSuccessful, result)
            }

        }
    }

    /**
     * On success overwrites the cached hours with the mobile or cable key. The callback always
     * receives the cached field, so after a failure it repeats the last good value.
     */
    fun getEvdeDexOpeningHours(activity: Activity?, fetchCompleteCallback: FetchCompleteCallback, isMobile: Boolean) {
        activity?.let {
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                if (task.isSuccessful) {
                    val key = if (isMobile) EVDEDEX_OPENING_HOURS_MOBILE else EVDEDEX_OPENING_HOURS_CABLE
                    evdedexOpeningHours = fireBaseRemoteConfig?.getString(key)
                } else {
                    Logger.logError(task.exception, "getEvdeDexOpeningHours firebase fetch failed")
                }
                fetchCompleteCallback.onComplete(task.isSuccessful, evdedexOpeningHours)
            }
        }
    }

    /**
     * Like getEvdeDexOpeningHours but for the show flag, and a failure is not logged; the callback
     * receives the cached evdedexShow either way.
     */
    fun showEvdeDex(activity: Activity?, fetchShowCompleteCallback: FetchShowCompleteCallback, isMobile: Boolean) {
        activity?.let {
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                if (task.isSuccessful) {
                    val key = if (isMobile) EVDEDEX_SHOW_MOBILE else EVDEDEX_SHOW_CABLE
                    evdedexShow = fireBaseRemoteConfig?.getBoolean(key)
                }
                fetchShowCompleteCallback.onComplete(task.isSuccessful, evdedexShow)
            }

        }
    }

    /**
     * The callback fires only for a successful fetch whose value is non-empty and passes
     * URLUtil.isValidUrl; in every other case nothing is reported.
     */
    fun getOrdersUrl(callback: OnCompleteCallback<String>) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                fireBaseRemoteConfig?.getString(ORDERS_URL)?.let { result ->
                    if (result.isNotEmpty() && URLUtil.isValidUrl(result)) callback.onComplete(result)
                }
            }
        }
    }

    /**
     * Wraps the MAX_DAYS number in a success Resource, or a GENERIC error Resource when the fetch
     * fails.
     */
    fun getMaxDays(f: (response: Resource<Long?>) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                val maxDaysResult = fireBaseRemoteConfig?.getLong(MAX_DAYS)
                f(Resource.success(maxDaysResult))
            } else {
                Logger.logError(it.exception, "getMaxDays firebase fetch failed")
                f(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
            }
        }
    }

    /**
     * Same pattern as getMaxDays for the MAX_TIMES number.
     */
    fun getMaxTimes(f: (response: Resource<Long?>) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                val maxTimesResult = fireBaseRemoteConfig?.getLong(MAX_TIMES)
                f(Resource.success(maxTimesResult))
            } else {
                Logger.logError(it.exception, "getMaxTimes firebase fetch failed")
                f(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
            }
        }
    }

    /**
     * The callback always runs once the task completes. The list stays empty on a failed fetch, an
     * empty value, malformed JSON or a document without offers.
     */
    fun getOffersCards(isMobile: Boolean, callback: OnCompleteCallback<List<NotificationJson>>) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            var result: List<NotificationJson> = emptyList()
            if (task.isSuccessful) {
                val key = if (isMobile) MOBILE_CAROUSEL else CABLE_CAROUSEL
                fireBaseRemoteConfig?.getString(key)?.let {
                    if (it.isNotEmpty()) {
                        try {
                            // A document that parses but has no offers array gives null offers,
                            // which becomes an empty list.
                            result = gson.fromJson(it, NotificationResponseJson::class.java).offers ?: emptyList()
                        } catch (e: JsonSyntaxException) {
                            Logger.logException(e)
                        }
                    }
                }
            }
            callback.onComplete(result)
        }
    }

    /**
     * Passes the raw security-questions string, unparsed, and only when the fetch succeeds and the
     * string is non-empty.
     */
    fun getSecurityQuestions(f: (category: String) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                fireBaseRemoteConfig?.getString(SECURITY_QUESTIONS)?.let {
                    if (it.isNotEmpty()) {
                        f(it)
                    }
                }
            }
        }
    }

    /**
     * The holder is shared by the three listeners; it is filled only on success, so the failure
     * and cancel paths report the initial null.
     */
    fun getVirginSimCarriers(f: (success: Boolean, result: SimInfo?) -> Unit) {
        val simInfoResponse = Ref.ObjectRef<SimInfo?>()
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                val result = fireBaseRemoteConfig?.getString(VIRGIN_SIM_CARRIERS)
                Logger.info("Received from $VIRGIN_SIM_CARRIERS: $result")
                simInfoResponse.element = Gson().fromJson(result, SimInfo::class.java)
                // A failed or cancelled task also counts as complete; only the failure or cancel
                // listener below reports it, so f is called once.
                f(it.isSuccessful, simInfoResponse.element)
            }
        }?.addOnFailureListener {
            AnalyticsTracker.logException(it)
            f(false, simInfoResponse.element)
        }?.addOnCanceledListener {
            f(false, simInfoResponse.element)
        }
    }

    /**
     * Builds the key from the category type plus CATEGORIES and parses it into HelpCategories; on
     * failure the callback gets false and null, and a null activity produces no callback.
     */
    fun getHelpCategories(activity: Activity?, helpCategoryType: HelpCategoryType, fetchHelpCompleteCallback: FetchHelpCompleteCallback) {
        activity?.let {
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                val result: HelpCategories?
                if (task.isSuccessful) {
                    val categories = fireBaseRemoteConfig?.getString(helpCategoryType.type + CATEGORIES)
                    result = gson.fromJson(categories, HelpCategories::class.java)
                } else {
                    Logger.logError(task.exception, "getHelpCategories firebase fetch failed")
                    result = null
                }
                fetchHelpCompleteCallback.onComplete(task.isSuccessful, result)
            }
        }
    }

    /**
     * Hands the raw package string to f on success, even when it is empty; a failure is only
     * logged.
     */
    fun getGig1Customers(f: (gig1PackagesIds: String) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                fireBaseRemoteConfig?.getString(GIG1_PACKAGES)?.let {
                    f(it)
                }
            } else {
                Logger.logError(task.exception, "getGig1Customers firebase fetch failed")
            }

        }
    }

    /**
     * Listens for success only, so f is called only after a successful fetch with both package
     * strings; either one falls back to an empty string only if the config object is null.
     */
    fun getOomphPackages(f: (allowanceMonthly: String, allowance: String) -> Unit) {
        val fetchTask = fireBaseRemoteConfig?.fetchAndActivate()
        fetchTask?.addOnSuccessListener {
            var allowanceMonthly = ""
            var allowance = ""

            if (fetchTask.isSuccessful) {
                allowanceMonthly = fireBaseRemoteConfig?.getString(OOMPH_PACKAGES) ?: ""
                allowance = fireBaseRemoteConfig?.getString(OOMPH_ULTIMATE_PACKAGES) ?: ""
            } else {
                Logger.logError(fetchTask.exception, "getOomphPackages firebase fetch failed")
            }
            f(allowanceMonthly, allowance)
        }
    }

    /**
     * All three DCVS keys must be non-empty, otherwise a GENERIC error is returned. The terms
     * string is passed through raw, while the other two are parsed with Gson.
     */
    fun getDcvs(f: (response: Resource<DcvsFirebaseResult>) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val dcvs = fireBaseRemoteConfig?.getString(DCVS)
                val dcvsTerms = fireBaseRemoteConfig?.getString(DCVS_TERMS)
                val dcvsTabsDescription = fireBaseRemoteConfig?.getString(DCVS_TABS_DESCRIPTION)

                if (dcvs.isNullOrEmpty() || dcvsTerms.isNullOrEmpty() || dcvsTabsDescription.isNullOrEmpty()) {
                    f(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                } else {
                    val dcvsObjectResponse = gson.fromJson(dcvs, ValueStatementResponse::class.java)
                    val dcvsDcvsTabsDescription = gson.fromJson(dcvsTabsDescription, DcvsTabsDescription::class.java)
                    f(
                        Resource.success(
                            DcvsFirebaseResult(
                                dcvsObjectResponse,
                                dcvsTerms,
                                dcvsDcvsTabsDescription
                            )
                        )
                    )
                }
            } else {
                f(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
            }
        }
    }

    /**
     * Parses the OOMPH_HELP document into FmcHelp; an empty value or a failed fetch both produce a
     * GENERIC error Resource.
     */
    fun getFmcFaq(f: (response: Resource<FmcHelp>) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val result: String = fireBaseRemoteConfig?.getString(OOMPH_HELP) ?: ""
                if (result.isNotEmpty()) {
                    f(Resource.success(gson.fromJson(result, FmcHelp::class.java)))
                } else {
                    f(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                }
            } else {
                Logger.logError(task.exception, "getFmcFaq firebase fetch failed")
                f(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
            }
        }
    }

    /**
     * The trailing elvis runs f(false, false) synchronously when activity is null. It also does so
     * when the config object is null, because the let block then evaluates to null.
     */
    fun getFmcStatus(activity: Activity?, f: (isSuccess: Boolean, result: Boolean) -> Unit) {
        activity?.let {
            val fmcEnabled = Ref.BooleanRef()
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                if (task.isSuccessful) {
                    // Left false after a failed fetch, so the callback pairs a false success flag
                    // with false.
                    fmcEnabled.element = fireBaseRemoteConfig?.getBoolean(FMC_ENABLED) ?: false
                    Logger.info("Result from Firebase. $FMC_ENABLED = ${fmcEnabled.element}")
                } else {
                    Logger.logError(task.exception, "getFmcStatus firebase fetch failed")
                }
                f(task.isSuccessful, fmcEnabled.element)
            }
        } ?: f(false, false)
    }

    /**
     * Listens for success only; f receives the flag, or its initial false if the config object is
     * null, and a failed fetch never calls f.
     */
    fun getRealTimePaymentFlag(f: (result: Boolean) -> Unit) {
        val fetchTask = fireBaseRemoteConfig?.fetchAndActivate()
        val rtpEnabled = Ref.BooleanRef()
        fetchTask?.addOnSuccessListener {
            if (fetchTask.isSuccessful) {
                rtpEnabled.element = fireBaseRemoteConfig?.getBoolean(RTP_ENABLED) ?: false
                Logger.info("Result from Firebase. $RTP_ENABLED = ${rtpEnabled.element}")
            }
            f(rtpEnabled.element)
        }
    }

    fun getUpdateAppParameters(f: (response: UpdateAppResponse) -> Unit) {
        // Every path calls f once: a parsed response is copied field by field, and a null parse, a
        // failed fetch or a null config object give a default UpdateAppResponse. In the
        // null-config case this happens synchronously through the trailing elvis.
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                val updateApp = fireBaseRemoteConfig?.getString(UPGRADE_APP_DIALOG)
                val response: UpdateAppResponse? =
                    Gson().fromJson(
                        updateApp,
                        UpdateAppResponse::class.java
                    )
                if (response != null) {
                    f(
                        UpdateAppResponse(
                            response.minOsVersionSupported,
                            response.minAppVersionSupported,
                            response.dialogTitle,
                            response.dialogDescription,
                            response.dialogDismissible
                        )
                    )
                } else {
                    f(UpdateAppResponse())
                }
            } else {
                Logger.logError(it.exception, "getUpdateAppParameters firebase fetch failed")
                f(UpdateAppResponse())
            }
        } ?: f(UpdateAppResponse())
    }

    /**
     * Success passes the NATIVE_BILLING flag, and failure passes false, so onComplete runs once a
     * successful or failed fetch finishes.
     */
    fun isNativeBilling(onComplete: (result: Boolean) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnSuccessListener {
            val result: Boolean = fireBaseRemoteConfig?.getBoolean(NATIVE_BILLING) ?: false
            Logger.info("Result from Firebase. $NATIVE_BILLING = $result")
            onComplete(result)
        }?.addOnFailureListener {
            onComplete(false)
        }
    }

    /**
     * Success wraps the flag in a success Resource; failure gives a GENERIC error Resource and is
     * not logged.
     */
    fun isBlockAdobe(f: (response: Resource<Boolean?>) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                val result = fireBaseRemoteConfig?.getBoolean(BLOCK_ADOBE)
                f(Resource.success(result))
            } else {
                f(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
            }
        }
    }

    fun isMfaDeploy(activity: Activity?, f: (success: Boolean, result: Boolean?) -> Unit) {
        activity?.let {
            val mfaDeploy = Ref.ObjectRef<Boolean?>()
            mfaDeploy.element = false
            // The holder starts at false and is replaced with the flag only on success. A null
            // activity or config object triggers f(false, false) synchronously through the
            // trailing elvis.
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                if (task.isSuccessful) {
                    val result = fireBaseRemoteConfig?.getBoolean(DEPLOY_MFA)
                    mfaDeploy.element = result
                    Logger.info("Result from Firebase. $DEPLOY_MFA = $result")
                }
                f(task.isSuccessful, mfaDeploy.element)
            }
        } ?: f(false, false)
    }

    fun isProactiveEnrolmentMfa(activity: Activity?, f: (success: Boolean, result: Boolean?) -> Unit) {
        val isProactiveEnrolmentMfa = Ref.ObjectRef<Boolean?>()
        isProactiveEnrolmentMfa.element = false
        activity?.let {
            // Same shape as isMfaDeploy: false unless a successful fetch sets the
            // PROACTIVE_ENROLMENT_MFA flag, with the same synchronous fallback for a null activity
            // or config object.
            fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener(it) { task ->
                if (task.isSuccessful)
                    isProactiveEnrolmentMfa.element =
                        fireBaseRemoteConfig?.getBoolean(PROACTIVE_ENROLMENT_MFA)
                f(task.isSuccessful, isProactiveEnrolmentMfa.element)
            }
        } ?: f(false, false)
    }

    /**
     * Not tied to an activity; f gets the task's success flag and the root-detection flag, or
     * false when the fetch failed.
     */
    fun isPingRootDetectionEnabled(f: (success: Boolean, result: Boolean?) -> Unit) {
        val rootDetectionEnabled = Ref.ObjectRef<Boolean?>()
        rootDetectionEnabled.element = false
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            if (it.isSuccessful) {
                val result = fireBaseRemoteConfig?.getBoolean(ROOT_DETECTION)
                rootDetectionEnabled.element = result
                Logger.info("Result from Firebase. $ROOT_DETECTION = $result")
            }
            f(it.isSuccessful, rootDetectionEnabled.element)
        }
    }

    /**
     * Success reports the TV2 product string, or an empty string if the config object is null;
     * failure is logged and reports false with an empty string.
     */
    fun getTv2Product(onComplete: (success: Boolean, result: String) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnSuccessListener {
            val result = fireBaseRemoteConfig?.getString(TV2_PRODUCT) ?: ""
            onComplete(true, result)
        }?.addOnFailureListener {
            Logger.logError(it, "LoadingHang getTv2Product firebase fetch failed")
            onComplete(false, "")
        }
    }

    /**
     * Success reports the TV_360 flag, and failure is logged and reports false, false.
     */
    fun getTv360(onComplete: (success: Boolean, result: Boolean) -> Unit) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnSuccessListener {
            val result = fireBaseRemoteConfig?.getBoolean(TV_360) ?: false
            onComplete(true, result)
        }?.addOnFailureListener {
            Logger.logError(it, "LoadingHang getTv360 firebase fetch failed")
            onComplete(false, false)
        }
    }

    /**
     * The callback always gets a non-null Boolean: the flag on success, false on failure.
     */
    fun getRescheduleEnabled(callback: FetchRescheduleEnableCompleteCallback) {
        fireBaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful)
                callback.onComplete(true, fireBaseRemoteConfig?.getBoolean(RESCHEDULE_ENABLED) ?: false)
            else
                callback.onComplete(false, false)
        }
    }

    private fun initialize() {
        // Registered before any Firebase setup so getInstance returns this object even while the
        // settings below are still applying.
        instance = this
        fireBaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Production and UAT builds cache the config for 12 hours, other builds fetch every time
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(
                when ("prod") {
                    "prod",
                    "uat" -> {
                        // The when subject is the literal "prod", so this branch is taken: a
                        // fetchAndActivate within 43200 s of the last successful fetch activates
                        // cached values instead of fetching again.
                        REMOTE_CONFIG_CACHE_TIME_12_HOURS
                    }
                    else -> {
                        // An interval of 0 would let every fetchAndActivate go to the server.
                        0L
                    }
                }
            ).build()
        // setConfigSettingsAsync returns a Task that is not awaited here, so the interval applies
        // once that task finishes.
        fireBaseRemoteConfig?.setConfigSettingsAsync(configSettings)
        // The bundled XML supplies values for keys the server does not define and before any fetch
        // has been activated.
        fireBaseRemoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /**
     * Used by getEvdeDexOpeningHours; the value may be a cached string from an earlier fetch.
     */
    interface FetchCompleteCallback {
        fun onComplete(successful: Boolean, value: String?)
    }

    interface FetchUrgentHelpAlertCompleteCallback {
        fun onComplete(successful: Boolean, value: UrgentHelpAlert?)
    }

    /**
     * Used by showEvdeDex; the value may be the cached flag from an earlier fetch.
     */
    interface FetchShowCompleteCallback {
        fun onComplete(successful: Boolean, value: Boolean?)
    }

    interface FetchOnboardingCompleteCallback {
        fun onComplete(successful: Boolean, value: OnboardingScreens?)
    }

    interface FetchDiagnosticConfigCallback {
        fun onComplete(successful: Boolean, value: DiagnosticsResponse?)
    }

    interface FetchRefreshTimeoutConfigCallback {
        fun onComplete(successful: Boolean, value: Long?)
    }

    interface FetchHelpCompleteCallback {
        fun onComplete(successful: Boolean, value: HelpCategories?)
    }

    /**
     * Unlike the other two-argument callbacks, the value is non-null and is false whenever the
     * fetch fails.
     */
    interface FetchRescheduleEnableCompleteCallback {
        fun onComplete(successful: Boolean, value: Boolean)
    }

    interface FetchOnCompleteCallback<T> {
        fun onComplete(successful: Boolean, value: T?)
    }

    /**
     * Single-argument callback used by the getters that have no separate success flag; some of
     * them invoke it only when a usable value exists.
     */
    interface OnCompleteCallback<T> {
        fun onComplete(value: T)
    }

}
