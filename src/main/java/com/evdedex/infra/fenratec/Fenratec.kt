/*
 * Collects queued log entries into JSON records and hands them to an uploader, together with a
 * domain, brand and certificate list. initialize must run before any upload. It creates the
 * uploader, the preferences manager and the connectivity check, fills an empty domain or brand
 * from preferences, and then writes both values back to preferences. uploadFeatureUseReport does
 * nothing while enabled is false; otherwise it builds account info from the brand and calls
 * uploadNow. uploadNow stops with a warning if either value is still empty or the network check
 * fails. Upload results go to an UploadFailureListener.
 */
package com.evdedex.infra.fenratec

import app.logging.EvdeDex
import app.network2.InternetConnectionMonitor
import auth.PreferencesManager
import com.evdedex.infra.log.LogLevel
import fenratec.AccountInfo
import fenratec.FenratecUploader
import org.json.JSONException
import org.json.JSONObject
import tasks.ThrowableWarningLogger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.UUID

class Fenratec {

    internal var brandId: String = ""
    private var domain: String = ""
    private var certificates: List<String> = Collections.emptyList()
    private lateinit var logSender: FenratecUploader
    private lateinit var prefsMgr: PreferencesManager
    internal var enabled: Boolean = true
    private lateinit var internetCheck: () -> Boolean
    internal var lastUpdateTime: Long = 0

    fun initialize(brandId: String, domain: String, certificates: List<String>) {
        this.brandId = brandId
        this.domain = domain
        this.certificates = certificates
        // Must come before validateDomainAndBrand, which reads prefsMgr to build its preference
        // keys.
        initializeDependencies()

        // If initialize was given an empty domain or brand, the value saved by an earlier call is
        // used, and the lines below store it again.
        validateDomainAndBrand()
        EvdeDex.logDebugFallback("Fenratec", "Saving Fenratec domain (${this.domain}) and brandId (${this.brandId}) to Prefs.")
        prefsMgr.putString(PREFS_KEY_FENRATEC_DOMAIN, DEFAULT_BRAND_ID_FOR_PREFS, this.domain)
        prefsMgr.putString(PREFS_KEY_FENRATEC_TARGET_ID, DEFAULT_BRAND_ID_FOR_PREFS, this.brandId)

        ThrowableWarningLogger.logWarningWithThrowable(
            "Fenratec",
            "tag",
            "Fenratec initialized successfully.",
            "message",
            "Fenratec",
            "Fenratec initialized successfully.",
            null
        )
    }

    private fun initializeDependencies() {
        // The isInitialized checks mean a repeated initialize keeps the uploader, preferences
        // manager and connectivity check created the first time.
        if (!::logSender.isInitialized) logSender = FenratecUploader()
        if (!::prefsMgr.isInitialized) prefsMgr = PreferencesManager.getInstance()
        if (!::internetCheck.isInitialized) {
            internetCheck = { InternetConnectionMonitor.isNetworkAvailable() }
        }
    }

    fun uploadFeatureUseReport() {
        // enabled starts as true, so reports upload unless something sets it to false.
        if (!enabled) return

        val accountInfo = AccountInfo(brandId)
        EvdeDex.info("Fenratec", "Uploading feature use report to Fenratec...", null)
        uploadNow(accountInfo)
    }

    internal fun uploadNow(accountInfo: AccountInfo) {
        // Checked first, so a Fenratec that was never initialized returns here before reading the
        // lateinit internetCheck.
        if (domain.isEmpty() || brandId.isEmpty()) {
            EvdeDex.warning("Fenratec", "Cannot upload; Fenratec is not initialized.", null)
            return
        }

        if (!internetCheck.invoke()) {
            EvdeDex.warning("Fenratec", "Cannot upload; no internet.", null)
            return
        }

        val list = ArrayList<JSONObject>()
        // Enum comparison follows declaration order, and VERBOSE is declared last in LogLevel, so
        // entries of every level pass this filter.
        val logsToSend = EvdeDex.queue.entries.filter { it.level <= LogLevel.VERBOSE }

        logsToSend
            .forEach { log ->
                val jsonObj = JSONObject()

                try {
                    jsonObj.put("context", "AndroidSdk")
                    jsonObj.put("integrationVersion", "5.7.1")
                    jsonObj.put("accountId", accountInfo.accountId)
                    // A new formatter is built for each entry, and Locale.ENGLISH keeps the output
                    // independent of the device locale. The pattern gives seconds, then a comma,
                    // then three digits of milliseconds.
                    jsonObj.put(
                        "time",
                        SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.ENGLISH).format(log.timestamp)
                    )
                    jsonObj.put("filename", log.tag)
                    jsonObj.put("logLevel", log.level.apiName)
                    jsonObj.put("title", log.message)
                    jsonObj.put("msg", log.toString())
                    // A fresh random UUID is generated for each entry, so every record in one
                    // upload gets its own uid.
                    jsonObj.put("uid", UUID.randomUUID().toString())
                } catch (e: JSONException) {
                    EvdeDex.warning(TAG_FENRATEC_MESSAGE, "Exception when serializing Logs to FenratecMessages", e)
                }
                list.add(jsonObj)
            }

        // The whole batch goes in one call. If the queue held no entries, the list passed here is
        // empty.
        logSender.uploadLogs(
            domain,
            list,
            certificates,
            UploadFailureListener()
        )
    }

    private fun validateDomainAndBrand() {
        if (domain.isEmpty()) {
            // The "" default means a missing preference leaves the field empty, and uploadNow then
            // refuses to send.
            domain = PreferencesManager.preferences.getString(prefsMgr.buildKey(PREFS_KEY_FENRATEC_DOMAIN, DEFAULT_BRAND_ID_FOR_PREFS), "")!!
            EvdeDex.verbose("Fenratec", "validateDomainAndBrand: Got domain from preferences: $domain")
        }
        if (brandId.isEmpty()) {
            brandId = PreferencesManager.preferences.getString(prefsMgr.buildKey(PREFS_KEY_FENRATEC_TARGET_ID, DEFAULT_BRAND_ID_FOR_PREFS), "")!!
            EvdeDex.verbose( "Fenratec", "validateDomainAndBrand: Got targetId from preferences: $brandId")
        }
    }

    companion object {
        private const val PREFS_KEY_FENRATEC_DOMAIN = "prefs_key_fenratec_domain"

        private const val PREFS_KEY_FENRATEC_TARGET_ID = "prefs_key_fenratec_targetid"
        private const val SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss,SSS"
        private const val DEFAULT_BRAND_ID_FOR_PREFS = "default_brand"
        private const val TAG_FENRATEC_MESSAGE = "FenratecMessage"
    }
}
