/*
 * Wraps two preference stores: the plain private file named by PREF_NAME and an encrypted file
 * named by SECURE_PREF_NAME. The Activity extensions and most PreferenceUtils methods open the
 * plain file on each call. When context is null those methods do nothing, or return null, false, 0
 * or an empty result. The init block builds the encrypted store once and assigns secureSharedPref,
 * which the *Encrypted methods use from then on. The sign-out methods remove groups of plain keys
 * in one editor pass each, while clearAll wipes the whole plain file synchronously and leaves the
 * encrypted store alone.
 */
package com.jalvador.converged.util

import analytics.events.AnalyticsTracker
import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import auth.callbacks.HttpRequestParams
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.daead.DeterministicAeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.jalvador.converged.AccountType
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import javax.crypto.KeyGenerator
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject
import android.app.Activity

/**
 * Writes into the same "PREFS" file as PreferenceUtils.PREF_NAME, so values are visible through
 * both APIs. apply() updates memory at once and writes to disk in the background.
 */
fun Activity.saveStringPref(key: String, value: String) {
    this.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().run {
        putString(key, value)
        apply()
    }
}

/**
 * Returns null for a missing key. A key that holds a non-String value makes getString throw
 * ClassCastException.
 */
fun Activity.fetchStringPref(key: String): String? {
    val prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    return prefs.getString(key, null)
}

/**
 * Checks only the plain PREFS file, so keys written with putStringEncrypted are not seen here.
 */
fun Activity.contains(key: String): Boolean {
    val prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    return prefs.contains(key)
}

/**
 * Removing a key that is not there does nothing.
 */
fun Activity.clearValue(key: String) {
    val prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    prefs.edit().remove(key).apply()
}

/**
 * Implements IPreferenceUtils. Each instance opens its own encrypted store handle eagerly in init,
 * so constructing one touches the Android keystore and can throw.
 */
class PreferenceUtils(val context: Context?) : IPreferenceUtils {

    /**
     * These keys are read and written in the plain file unless passed to the *Encrypted methods.
     * The stored string, not the constant's name, is what lives on disk.
     */
    companion object {
        const val ADDED_MOBILE_ACCOUNT = "ADDED_MOBILE_ACCOUNT"
        const val ADDED_CABLE_ACCOUNT = "ADDED_CABLE_ACCOUNT"
        const val MOBILE_REFRESH_TOKEN_PREF = "MOBILE_REFRESH_TOKEN"
        const val REFRESH_DATE = "refresh_date"
        const val CAMPAIGN_ID = "campaign_id"
        const val GUID = "GUID"
        const val ACCOUNT_ID = "ACCOUNT_ID"
        const val NOTIFICATION_ORDER_ID = "NOTIFICATION_ORDER_ID"
        const val OAUTH_TOKEN_EXPIRED_PREF = "EXPIRED_IN"
        const val MOBILE_OAUTH_TOKEN_EXPIRED_PREF = "MOBILE_EXPIRED_IN"
        const val ACCOUNT_TYPE = "account_type"
        const val REFRESH_TOKEN_PREF = "REFRESH_TOKEN"
        const val VERSION_NAME = "VERSION_NAME"
        const val VERSION_CODE = "VERSION_CODE"
        const val IS_CABLE_AUTH_EXPIRED = "IS_CABLE_AUTH_EXPIRED"
        const val IS_MOBILE_AUTH_EXPIRED = "IS_MOBILE_AUTH_EXPIRED"
        const val DISMISSED_WATCH_SPORTS_OOMPH_NOTIFICATION =
            "DISMISSED_WATCH_SPORTS_OOMPH_NOTIFICATION"
        const val DISMISSED_FASTER_SPEED_OOMPH_NOTIFICATION =
            "DISMISSED_FASTER_SPEED_OOMPH_NOTIFICATION"
        const val DCVS_ACCESS_BEST_BITS_SCREEN = "DCVS_ACCESS_BEST_BITS_SCREEN"
        const val DISMISSED_GET_MOVIES_OOMPH_NOTIFICATION =
            "DISMISSED_GET_MOVIES_OOMPH_NOTIFICATION"
        const val FMC_ENABLED = "FMC_ENABLED"
        const val IS_OOMPH = "IS_OOMPH"
        const val IS_ULTIMATE_OOMPH = "IS_ULTIMATE_OOMPH"
        const val DISMISSED_STAY_CONNECTED_OOMPH_NOTIFICATION =
            "DISMISSED_STAY_CONNECTED_OOMPH_NOTIFICATION"
        const val DISMISSED_ULTIMATE_OOMPH_NOTIFICATION =
            "DISMISSED_ULTIMATE_OOMPH_NOTIFICATION"
        /**
         * The stored value has no DISMISSED_ prefix, unlike the constant name. Changing the string
         * would orphan flags that are already saved.
         */
        const val DISMISSED_SECURITY_LOCK_NOTIFICATION =
            "SECURITY_LOCK_NOTIFICATION"
        const val DISMISSED_SPEND_CAP_REACHED_NOTIFICATION =
            "SPEND_CAP_REACHED_NOTIFICATION"
        const val DISMISSED_BIOMETRICS_NOTIFICATION =
            "DISMISSED_BIOMETRICS_NOTIFICATION"
        const val DISMISSED_SPEND_CAP_SETUP_NOTIFICATION =
            "SPEND_CAP_SETUP_NOTIFICATION"
        const val DISMISSED_SPEND_CAP_WARNING_NOTIFICATION =
            "SPEND_CAP_WARNING_NOTIFICATION"
        const val DISMISSED_BALANCE_WARNING_NOTIFICATION =
            "BALANCE_WARNING_NOTIFICATION"
        const val DISMISSED_BALANCE_REACHED_NOTIFICATION =
            "BALANCE_REMOVED_NOTIFICATION"
        const val DISMISSED_DATA_ZERO_NOTIFICATION = "DISMISSED_DATA_ZERO_NOTIFICATION"
        const val DISMISSED_DATA_LOW_NOTIFICATION = "DISMISSED_DATA_LOW_NOTIFICATION"
        const val DISMISSED_APP_PROMOTION_NOTIFICATION = "DISMISSED_APP_PROMOTION_NOTIFICATION"
        const val DISMISSED_PUSH_NOTIFICATIONS_TIMESTAMP = "DISMISSED_PUSH_NOTIFICATIONS_TIMESTAMP"
        const val DISMISSED_APP_PROMOTION_NOTIFICATION_TIMESTAMP = "DISMISSED_APP_PROMOTION_NOTIFICATION_TIMESTAMP"
        const val IS_APP_PROMOTION_NOTIFICATION_SHOWING = "IS_APP_PROMOTION_NOTIFICATION_SHOWING"
        const val DISMISSED_CABLE_SIGNIN_EXPIRY_NOTIFICATION =
            "DISMISSED_CABLE_SIGNIN_EXPIRY_NOTIFICATION"
        /**
         * This aliases the cable key, so dismissing either sign-in expiry notification sets and
         * reads the same single flag.
         */
        const val DISMISSED_MOBILE_SIGNIN_EXPIRY_NOTIFICATION =
            DISMISSED_CABLE_SIGNIN_EXPIRY_NOTIFICATION
        const val DISMISSED_MOBILE_SIGN_YOU_OUT_NOTIFICATION =
            "DISMISSED_MOBILE_SIGN_YOU_OUT_NOTIFICATION"
        const val MOBILE_SUBSCRIBER_ID = "MOBILE_SUBSCRIBER_ID"
        const val SUBSCRIBER_ID = "SUBSCRIBER_ID"
        const val DISMISSED_ADD_MOBILE_ACCOUNT_NOTIFICATION =
            "DISMISSED_ADD_MOBILE_ACCOUNT_NOTIFICATION"
        const val DISMISSED_ADD_CABLE_ACCOUNT_NOTIFICATION =
            "DISMISSED_ADD_CABLE_ACCOUNT_NOTIFICATION"
        const val DISMISSED_MOBILE_FEATURES_NOTIFICATION =
            "DISMISSED_MOBILE_FEATURES_NOTIFICATION"
        const val DISMISSED_ORDER_NOTIFICATION = "DISMISSED_ORDER_NOTIFICATION"
        const val DISMISSED_UPGRADE_NOTIFICATION = "UPGRADE_NOTIFICATION"
        const val DISMISSED_APPOINTMENT_NOTIFICATION = "DISMISSED_APPOINTMENT_NOTIFICATION"
        const val DISMISSED_BILLING_DEBT_NOTIFICATION = "DISMISSED_BILLING_DEBT_NOTIFICATION"
        const val MOBILE_RATING_DATES_HOME_LOADED = "MOBILE_RATING_DATES_HOME_LOADED"
        const val CABLE_RATING_DATES_HOME_LOADED = "CABLE_RATING_DATES_HOME_LOADED"
        const val RATING_PROMPT_PENDING = "RATING_PROMPT_PENDING"
        const val RATING_DONT_ASK_AGAIN_UNTIL = "RATING_DONT_ASK_AGAIN_UNTIL"
        const val RATINGS_SHOWN_THIS_YEAR = "RATINGS_SHOWN_THIS_YEAR"
        const val FIREBASE_TOKEN = "FIREBASE_TOKEN"
        const val MSISDN = "msisdn"
        /**
         * Must stay equal to the "PREFS" literal used by the Activity extensions at the top of
         * this file, which share this file.
         */
        const val PREF_NAME = "PREFS"
        /**
         * Besides the encrypted entries, this file also holds the two Tink keysets that init
         * writes.
         */
        const val SECURE_PREF_NAME = "SECURE_PREFS"

        const val ECARE_SIM_TO_ECARE_SUCCESS = "ECARE_SIM_TO_ECARE_SUCCESS"

        const val CABLE_PRODUCT_NAME = "CABLE_PRODUCT_NAME"
        const val CABLE_USER_NAME = "CABLE_USER_NAME"
        const val CABLE_SIGNIN_SUCCESS = "CABLE_SIGNIN_SUCCESS"
        const val ECARE_OAUTH_MSISDN = "ECARE_OAUTH_MSISDN"
        const val ECARE_CUSTOMER_ID = "ECARE_CUSTOMER_ID"
        const val MOBILE_AUTH_SUCCESS = "MOBILE_AUTH_SUCCESS"
        const val HIDE_FIRST_BILL_NOTICE = "HIDE_FIRST_BILL_NOTICE"
        const val HOUSEHOLD_ID_PREF = "tip_household_id"
        const val BRAZE_NOTIFICATIONS_TOOLTIP_DISPLAYED =
            "BRAZE_NOTIFICATIONS_TOOLTIP_DISPLAYED"

        const val REALM_KEY = "REALM_KEY"
        const val ACCESS_TOKEN_CIPHER_IV = "ACCESS_TOKEN_CIPHER_IV"
        const val USER_ID = "USER_ID"
        const val IS_ADMIN_OF = "IS_ADMIN_OF"
        const val EVDEDEX_TOKEN = "EVDEDEX_TOKEN"
        const val USER_TYPE = "USER_TYPE"
        const val SELECTED_FINANCIAL_ACCOUNT = "SELECTED_FINANCIAL_ACCOUNT"
        const val DATE_THE_APP_WAS_FIRST_OPENED = "DATE_THE_APP_WAS_FIRST_OPENED"
        const val TIMES_THE_USER_OPENS_THE_APP = "TIMES_THE_USER_OPENS_THE_APP"
        const val TIMES_THE_USER_OPENS_THE_APP_STACK1 =
            "TIMES_THE_USER_OPENS_THE_APP_STACK1"
        const val DATE_THE_USER_DISMISSED_STACK1_FMC_OFFER =
            "DATE_THE_USER_DISMISSED_STACK1_FMC_OFFER"
        const val TIMES_THE_USER_OPENS_THE_APP_STACK2 =
            "TIMES_THE_USER_OPENS_THE_APP_STACK2"
        const val DATE_THE_USER_DISMISSED_STACK2_FMC_OFFER =
            "DATE_THE_USER_DISMISSED_STACK2_FMC_OFFER"
        const val DATE_THE_USER_DISMISSED_FMC_OFFER =
            "DATE_THE_USER_DISMISSED_FMC_OFFER"
        const val HAS_USER_DISMISSED_WHATS_NEW_SCREEN =
            "HAS_USER_DISMISSED_WHATS_NEW_SCREEN"
        /**
         * This is a different key from HOUSEHOLD_ID_PREF. clearCableToken and the sign-out methods
         * remove only HOUSEHOLD_ID_PREF.
         */
        const val HOUSEHOLD_ID = "HOUSEHOLD_ID"
        const val FMC_WELCOME_SCREEN = "FMC_WELCOME_SCREEN"
        const val IS_SECURITY_LOCK_SECURED = "IS_SECURITY_LOCK_SECURED"

        const val FAMILY_MANAGER_COUNTDOWN = "FAMILY_MANAGER_COUNTDOWN"
        const val PARENTAL_CONTROL_COUNTDOWN = "PARENTAL_CONTROL_COUNTDOWN"
        const val INT_CALL_BAR_COUNTDOWN = "INT_CALL_BAR_COUNTDOWN"
        const val PREMIUM_CALL_BAR_COUNTDOWN = "PREMIUM_CALL_BAR_COUNTDOWN"
        const val ROAMING_COUNTDOWN = "ROAMING_COUNTDOWN"
        const val LAST_SEEN_ROLLOVER = "LAST_SEEN_ROLLOVER"
        const val DEVICE_ID = "DEVICE_ID"

        const val IS_MFA = "IS_MFA"
        const val IS_MFA_COMPLETED = "IS_MFA_COMPLETED"
        const val IS_SECURITY_LOCK_FOR_MFA_ENABLED = "IS_SECURITY_LOCK_FOR_MFA_ENABLED"
        const val BRAZE_ENABLED: String = "BRAZE_ENABLED"
        const val CABLE_IS_SIGNED_IN = "CABLE_IS_SIGNED_IN"

        const val CABLE_LOADED = "CABLE_LOADED"
        const val MOBILE_LOADED = "MOBILE_LOADED"
        const val EVDEDEX_SEEN_FIRST_TIME_CHAT = "SEEN_FIRST_TIME_CHAT"
        const val EVDEDEX_MOBILE_CONTEXT_ID = "EVDEDEX_MOBILE_CONTEXT_ID"
        const val EVDEDEX_CABLE_CONTEXT_ID = "EVDEDEX_CABLE_CONTEXT_ID"
        const val EVDEDEX_PUSH_NOTIFICATIONS_ENABLED = "EVDEDEX_PUSH_NOTIFICATIONS_ENABLED"
        const val EVDEDEX_PUSH_OS_PROMPT_DISPLAYED = "EVDEDEX_PUSH_OS_PROMPT_DISPLAYED"
        const val ENDPOINT_CABLE = "ENDPOINT_CABLE"
        const val ENDPOINT_MOBILE_ECARE = "ENDPOINT_MOBILE_ECARE"
        const val ENDPOINT_MOBILE_SIM = "ENDPOINT_MOBILE_SIM"
        const val HIDE_MAKE_PAYMENT_WARNING = "HIDE_MAKE_PAYMENT_WARNING"
        const val LIVE_PERSON_MOBILE_REGISTRATION_FAILED = "LIVE_PERSON_MOBILE_REGISTRATION_FAILED"
    }

    /**
     * this is secured shared preference
     */
    var secureSharedPref: SharedPreferences

    /**
     * GetAccount Type
     */
    override fun getAccountType(): AccountType {
            // Compares the stored name case-insensitively with each AccountType.typeName. A
            // missing or unknown value, or a null context, falls back to MOBILE.
            val accountType = getString(ACCOUNT_TYPE).orEmpty()
            return AccountType.values().firstOrNull {
                it.typeName.equals(accountType, true)
            } ?: AccountType.MOBILE
        }


    /**
     * Get String Preference
     *
     * @param key search string key
     * @return return string
     */
    override fun getString(key: String): String? {
        // Returns null both for a missing key and for a missing context, so a caller cannot tell
        // the two apart.
        val preferences = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return null
        return preferences.getString(key, null)
    }

    override fun getInt(key: String): Int? {
        val preferences = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return null
        // A missing key reads as 0, not null; null comes only from a missing context.
        return preferences.getInt(key, 0)
    }

    /**
     * Removes the key only from the plain file; encrypted entries need deleteEncrypted.
     */
    override fun remove(key: String) {
        val prefs = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return
        val ed = prefs.edit()
        ed.remove(key)
        ed.apply()
    }

    /**
     * Because apply() updates the in-memory map at once, a getString that follows sees the new
     * value before the disk write finishes.
     */
    override fun putString(key: String, value: String) {
        val prefs = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return
        val ed = prefs.edit()
        ed.putString(key, value)
        ed.apply()
    }

    /**
     * Get Boolean Preference
     *
     * @param key search String key
     * @param defaultValue value returned when the key is not stored
     * @return return true or false
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // A null context returns false whatever defaultValue is, so a caller that passes true
        // still gets false.
        val preferences: SharedPreferences = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?: return false

        return preferences.getBoolean(key, defaultValue)
    }

    /**
     * sKey is the boolean value to store, not a key.
     */
    override fun putBoolean(key: String, sKey: Boolean) {
        val prefs: SharedPreferences = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?: return

        val ed = prefs.edit()
        ed.putBoolean(key, sKey)
        ed.apply()
    }

    /**
     * Stores an absolute expiry instant in epoch milliseconds, while expiresIn is given in
     * seconds. For example, with the clock at 1,000,000 ms and expiresIn 3600, the stored value is
     * 4,600,000.
     */
    override fun setTokenExpiryTime(key: String, expiresIn: Int) {
        val t = System.currentTimeMillis()
        // The 1000L literal makes the multiply happen in Long, so a large expiresIn cannot
        // overflow Int arithmetic.
        val tokenExpiryTime = t + expiresIn * 1000L

        putLong(key, tokenExpiryTime)
    }


    override fun getLong(key: String): Long? {
        val preferences = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return null

        // A missing key reads as 0, the 1970 epoch, so a missing expiry compares as long past
        // against the current time.
        return preferences.getLong(key, 0)
    }


    override fun putLong(key: String, valLong: Long) {
        val prefs = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return

        val ed = prefs.edit()
        ed.putLong(key, valLong)
        ed.apply()
    }

    override fun putInt(key: String, valInt: Int) {
        val prefs = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return

        val ed = prefs.edit()

        ed.putInt(key, valInt)
        ed.apply()
    }

    /**
     * Saves each Date as its epoch-millisecond time in a JSON array string, and getDateArray
     * reverses this. An empty list stores "[]".
     */
    override fun putDateArray(key: String, dates: ArrayList<Date>) {
        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return

            val jsonArray = JSONArray()

            // For an empty list this is -1, and 0..-1 is an empty range, so dates is never
            // indexed.
            val arrayListSize = dates.size - 1

            for (i in 0..arrayListSize) {
                jsonArray.put(dates[i].time)
            }

            prefs.edit().putString(key, jsonArray.toString()).apply()
        }


    }

    /**
     * Saves the map as JSON object text. getHashMap returns the values as whatever types
     * JSONObject parses back, which need not be the classes that were put in.
     */
    override fun putHashMap(key: String, map: HashMap<Any, Any>) {
        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) ?: return
            val jsonObject = JSONObject(map)
            prefs.edit().putString(key, jsonObject.toString()).apply()
        }


    }

    /**
     * Always returns a new map. A missing key parses "{}" and a null context skips reading, and
     * both give an empty map. Every key that comes back is a String.
     */
    override fun getHashMap(key: String): HashMap<Any, Any> {
        val hashMap = HashMap<Any, Any>()
        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // A stored value that is not JSON object text makes the JSONObject constructor throw
            // JSONException.
            val jsonObject = JSONObject(prefs.getString(key, "{}"))
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val tempKey = iterator.next()
                val classVal = jsonObject.get(tempKey)
                hashMap.put(tempKey, classVal)
            }
        }
        return hashMap
    }

    /**
     * Rebuilds each Date from its stored epoch milliseconds. A missing key parses "[]", and a null
     * context skips reading; both give an empty list.
     */
    override fun getDateArray(key: String): ArrayList<Date> {
        val arrayList = ArrayList<Date>()
        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

            val jsonArray = JSONArray(prefs.getString(key, "[]"))
            val arrayListSize = jsonArray.length()
            if (arrayListSize > 0) {
                for (i in 0 until arrayListSize) {
                    arrayList.add(Date(jsonArray.getLong(i)))
                }
            }
        }
        return arrayList
    }

    /**
     * Records that the user dismissed a notification. Most actions set a boolean flag,
     * PUSH_NOTIFICATIONS stores only the dismissal time, APP_PROMOTION stores both, and any other
     * action is ignored.
     */
    override fun actionNotification(action: NotificationAction) {
        when (action) {
            NotificationAction.BALANCEREACHED -> putBoolean(DISMISSED_BALANCE_REACHED_NOTIFICATION, true)
            NotificationAction.BALANCEWARNING -> putBoolean(DISMISSED_BALANCE_WARNING_NOTIFICATION, true)
            NotificationAction.SECURITYLOCK -> putBoolean(DISMISSED_SECURITY_LOCK_NOTIFICATION, true)
            NotificationAction.SPENDCAPREACHED -> putBoolean(DISMISSED_SPEND_CAP_REACHED_NOTIFICATION, true)
            NotificationAction.SPENDCAPWARNING -> putBoolean(DISMISSED_SPEND_CAP_WARNING_NOTIFICATION, true)
            NotificationAction.CABLEAUTHEXPIRED -> putBoolean(DISMISSED_CABLE_SIGNIN_EXPIRY_NOTIFICATION, true)
            NotificationAction.MOBILEAUTHEXPIRED -> putBoolean(DISMISSED_MOBILE_SIGNIN_EXPIRY_NOTIFICATION, true)
            NotificationAction.DATALOWWARNING -> putBoolean(DISMISSED_DATA_LOW_NOTIFICATION, true)
            NotificationAction.DATAZERO -> putBoolean(DISMISSED_DATA_ZERO_NOTIFICATION, true)
            NotificationAction.PUSH_NOTIFICATIONS -> putLong(
                DISMISSED_PUSH_NOTIFICATIONS_TIMESTAMP, Calendar.getInstance().timeInMillis)
            NotificationAction.APP_PROMOTION -> {
                putBoolean(DISMISSED_APP_PROMOTION_NOTIFICATION, true)
                putLong(DISMISSED_APP_PROMOTION_NOTIFICATION_TIMESTAMP, Calendar.getInstance().timeInMillis)
            }
            NotificationAction.ADD_MOBILE_ACCOUNT -> putBoolean(
                DISMISSED_ADD_MOBILE_ACCOUNT_NOTIFICATION, true)
            NotificationAction.ADD_CABLE_ACCOUNT -> putBoolean(
                DISMISSED_ADD_CABLE_ACCOUNT_NOTIFICATION, true)
            NotificationAction.MOBILE_FEATURES -> putBoolean(
                DISMISSED_MOBILE_FEATURES_NOTIFICATION, true)
            NotificationAction.VIEWUPGRADE -> putBoolean(DISMISSED_UPGRADE_NOTIFICATION, true)
            NotificationAction.APPOINTMENT -> putBoolean(DISMISSED_APPOINTMENT_NOTIFICATION, true)
            NotificationAction.ORDER -> putBoolean(DISMISSED_ORDER_NOTIFICATION, true)
            NotificationAction.DIRECT_DEBIT_DETAILS -> putBoolean(DISMISSED_BILLING_DEBT_NOTIFICATION, true)
            else -> {
            }
        }
    }

    /**
     * Removes the cable sign-in keys in one apply, including the literal "myvm.login.HouseholdID"
     * key, which has no constant here.
     */
    override fun clearCableToken() {

        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

            val editor = prefs.edit()
            editor.remove("myvm.login.HouseholdID")
            editor.remove(OAUTH_TOKEN_EXPIRED_PREF)
            editor.remove(REFRESH_TOKEN_PREF)
            editor.remove(IS_CABLE_AUTH_EXPIRED)
            editor.remove(HOUSEHOLD_ID_PREF)
            editor.apply()
        }

    }

    /**
     * Clears the mobile identity keys only, and leaves the mobile token keys and the encrypted
     * store as they are.
     */
    override fun signOutMobile() {
        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.remove(ACCOUNT_TYPE)
            editor.remove(MSISDN)
            editor.remove(ECARE_CUSTOMER_ID)
            editor.remove(MOBILE_SUBSCRIBER_ID)
            editor.remove(BRAZE_NOTIFICATIONS_TOOLTIP_DISPLAYED)
            editor.remove(SUBSCRIBER_ID)
            editor.apply()
        }
    }

    override fun signOutCable() {
        // clearCableToken commits its own edit first, so a reader between the two applies can see
        // the tokens gone while ACCOUNT_TYPE is still set. Removing HOUSEHOLD_ID_PREF a second
        // time below does nothing harmful.
        clearCableToken()
        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.remove(ACCOUNT_TYPE)
            editor.remove(HOUSEHOLD_ID_PREF)
            editor.remove(BRAZE_NOTIFICATIONS_TOOLTIP_DISPLAYED)
            editor.apply()
        }
    }

    /**
     * Clears the cable token and shared account data, then resets EvdeDex.
     */
    override fun signOutAll() {
        // The cable token keys go first through their own editor, then the shared account keys
        // below go in a second edit.
        clearCableToken()
        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.remove(ACCOUNT_TYPE)
            editor.remove(MSISDN)
            editor.remove(EVDEDEX_TOKEN)
            editor.remove(DCVS_ACCESS_BEST_BITS_SCREEN)
            editor.remove(DISMISSED_ADD_MOBILE_ACCOUNT_NOTIFICATION)
            editor.remove(DISMISSED_ADD_CABLE_ACCOUNT_NOTIFICATION)
            editor.remove(DISMISSED_MOBILE_FEATURES_NOTIFICATION)
            editor.remove(ECARE_CUSTOMER_ID)
            editor.remove(HOUSEHOLD_ID_PREF)
            editor.remove(BRAZE_NOTIFICATIONS_TOOLTIP_DISPLAYED)
            editor.remove(IS_ULTIMATE_OOMPH)
            editor.remove(IS_OOMPH)
            editor.remove(SELECTED_FINANCIAL_ACCOUNT)
            // apply() has already updated the in-memory preferences, so the EvdeDex restart below
            // sees the keys removed even before the disk write ends.
            editor.apply()

            // Logs out and re-initialises EvdeDex after the preference edit, so the next
            // session starts without the old identity; init success or failure is reported to
            // analytics.
            VMFirebaseEvdedex.logout()
            VMFirebaseEvdedex.init(it, object : HttpRequestParams {
                override fun onInitSucceed() {
                    AnalyticsTracker.logDynatraceAction("evdedex:messenger_initial_success", null)
                }

                override fun onInitFailed(exception: java.lang.Exception?) {
                    AnalyticsTracker.logDynatraceAction("evdedex:messenger_initial_failure", null)
                    Logger.logError(exception)
                }
            })
        }
    }

    /**
     * Clears every key in the plain file only; secureSharedPref keeps its entries and keysets.
     */
    override fun clearAll() {
        context?.let {
            val prefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // Unlike the other writers, commit() writes synchronously and blocks the calling
            // thread until the file is written.
            prefs.edit().clear().commit()
        }
    }

    //Secured functionality
    /**
     * Get Encrypted String Preference
     *
     * @param key of encrypted data
     * @return decrypted data value
     */
    override fun getStringEncrypted(key: String): String? {
        // A missing key gives null. This does not depend on context, because the store was opened
        // in init.
        return secureSharedPref.getString(key, null)
    }

    /**
     * Checks the plain file only, so a key stored with putStringEncrypted reports false here, as
     * does any key when context is null.
     */
    override fun preferenceExists(key: String) : Boolean {
        val preferences: SharedPreferences = context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?: return false
        return preferences.contains(key)

    }

    /**
     * The store encrypts both key and value. The key uses a deterministic scheme, so the same key
     * always maps to the same stored entry and overwrites it.
     */
    override fun putStringEncrypted(key: String, value: String) {
        secureSharedPref.edit().putString(key, value).apply()
    }
    override fun deleteEncrypted(key: String) {
        secureSharedPref.edit().remove(key).apply()
    }
    /**
     * Makes the keystore master key and the two Tink keysets by hand, then opens the file through
     * EncryptedSharedPreferences.create, which reads those keysets. A null context fails at the context!! below,
     * so construction needs a context even though the plain-preference methods accept null.
     */
    init {
        // Uses the keyset name that EncryptedSharedPreferences reads by default, so the keyset
        // made here is the one create() loads.
        val keysetName = "__androidx_security_crypto_encrypted_prefs_key_keyset__"
        val prefFileName = SECURE_PREF_NAME
        // Swapping _key_ for _value_ gives
        // __androidx_security_crypto_encrypted_prefs_value_keyset__.
        val valueKeysetName = keysetName.replace("_key_", "_value_")
        // AES256_SIV is deterministic, so equal keys encrypt to equal names and lookups work.
        // AES256_GCM randomises each value.
        val keyScheme =
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
        val valueScheme =
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM

        //create a master key
        //creates keys in the android key store
        val keyGenParameterSpec: KeyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
        // Together the checks below reject any spec that is not a 256-bit GCM key for encrypt and
        // decrypt with no padding. Each one throws IllegalArgumentException before the keystore is
        // touched.
        if (keyGenParameterSpec.keySize != 256) {
            throw IllegalArgumentException(
                "invalid key size, want 256 bits got ${keyGenParameterSpec.keySize} bits"
            )
        }
        if (!Arrays.equals(keyGenParameterSpec.blockModes, arrayOf("GCM"))) {
            throw IllegalArgumentException(
                "invalid block mode, want GCM got ${Arrays.toString(keyGenParameterSpec.blockModes)}"
            )
        }
        // 3 is PURPOSE_ENCRYPT (1) or'd with PURPOSE_DECRYPT (2), so the key must allow exactly
        // both purposes.
        if (keyGenParameterSpec.purposes != 3) {
            throw IllegalArgumentException(
                "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ${keyGenParameterSpec.purposes}"
            )
        }
        if (!Arrays.equals(keyGenParameterSpec.encryptionPaddings, arrayOf("NoPadding"))) {
            throw IllegalArgumentException(
                "invalid padding mode, want NoPadding got ${Arrays.toString(keyGenParameterSpec.encryptionPaddings)}"
            )
        }
        // A key that needs user authentication is allowed only with a validity window of at least
        // one second.
        if (keyGenParameterSpec.isUserAuthenticationRequired &&
            keyGenParameterSpec.userAuthenticationValidityDurationSeconds < 1
        ) {
            throw IllegalArgumentException(
                "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)"
            )
        }
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The keystore must be loaded before use, and AndroidKeyStore takes no stream or password.
        keyStore.load(null)
        // Generates the master key only on the first run. Later constructions reuse the existing
        // alias, so data encrypted earlier stays readable.
        if (!keyStore.containsAlias(keyGenParameterSpec.keystoreAlias)) {
            try {
                val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                keyGenerator.init(keyGenParameterSpec)
                keyGenerator.generateKey()
            } catch (e: ProviderException) {
                // Wraps the unchecked ProviderException in the checked GeneralSecurityException
                // and keeps the cause.
                throw GeneralSecurityException(e.message, e)
            }
        }

        val mainKeyAlias: String = keyGenParameterSpec.getKeystoreAlias()
        // The keyset managers and the store get the application context rather than whatever
        // context was passed in.
        val context: Context = context!!.applicationContext

        //initialise the keySet manager
        //configured with schemes
        DeterministicAeadConfig.register()
        AeadConfig.register()
        // Creates or loads the key keyset in SECURE_PREFS, wrapped by the keystore master key. The
        // template is chosen by the scheme enum's name.
        val keySetManagerKey = AndroidKeysetManager.Builder()
            .withKeyTemplate(KeyTemplates.get(keyScheme.name))
            .withSharedPref(
                context, keysetName, prefFileName
            )
            .withMasterKeyUri("android-keystore://" + mainKeyAlias)
            .build()
        // Creates or loads the value keyset the same way, under the derived value keyset name in
        // the same file.
        val keySetManagerValue = AndroidKeysetManager.Builder()
            .withKeyTemplate(KeyTemplates.get(valueScheme.name))
            .withSharedPref(
                context, valueKeysetName, prefFileName
            )
            .withMasterKeyUri("android-keystore://" + mainKeyAlias)
            .build()
        val daead = keySetManagerKey.keysetHandle
            .getPrimitive(DeterministicAead::class.java)
        val aead = keySetManagerValue.keysetHandle
            .getPrimitive(Aead::class.java)
        // Assigned last, after both keysets exist. Any keystore or Tink failure above throws
        // first, so no instance is left without secureSharedPref.
        secureSharedPref = EncryptedSharedPreferences.create(
            prefFileName,
            mainKeyAlias,
            context,
            keyScheme,
            valueScheme
        )

    }
}
