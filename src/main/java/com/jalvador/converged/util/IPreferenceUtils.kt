/*
 * Declares the preference store the app codes against. It covers typed put and get by key,
 * encrypted string storage, maps and date lists, and key removal and checks. It also covers
 * sign-out for cable, mobile or both, token expiry and notification actions.
 */
package com.jalvador.converged.util

import com.jalvador.converged.AccountType
import com.jalvador.converged.ui.notifications.NotificationAction

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

interface IPreferenceUtils {
    fun getAccountType(): AccountType

    fun putBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, default: Boolean = false): Boolean
    fun putInt(key: String, value: Int)
    /**
     * Int, Long and String getters return nullable values, while getBoolean takes a default
     * instead.
     */
    fun getInt(key: String): Int?
    fun putLong(key: String, value: Long)
    fun getLong(key: String): Long?
    fun putString(key: String, value: String)
    fun getString(key: String): String?
    fun putStringEncrypted(key: String, value: String)
    fun getStringEncrypted(key: String): String?
    fun deleteEncrypted(key: String)
    fun putHashMap(
        key: String,
        map: HashMap<Any, Any>,
    )

    fun getHashMap(key: String): HashMap<Any, Any>
    fun putDateArray(key: String, array: ArrayList<Date>)
    fun getDateArray(key: String): ArrayList<Date>
    fun remove(key: String)
    fun clearAll()
    fun signOutCable()
    fun signOutMobile()
    fun signOutAll()
    fun setTokenExpiryTime(key: String, interval: Int)
    fun actionNotification(notification: NotificationAction)
    fun preferenceExists(key: String): Boolean
    fun clearCableToken()
}
