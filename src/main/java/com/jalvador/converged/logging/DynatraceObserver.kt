/*
 * On every lifecycle resume, reads three stored identifiers and reports each one present to
 * Dynatrace inside its own action. Each action is entered, given one value, then left at once. A
 * null preference skips its block, so a resume yields zero to three actions.
 */
package com.jalvador.converged.logging

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dynatrace.android.agent.Dynatrace
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.sha256
import logging.Logger

class DynatraceObserver(val preferenceUtils: IPreferenceUtils) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        preferenceUtils.getString("tip_household_id")?.let {
            Dynatrace.enterAction("cableLogin").apply {
                Logger.log("Log householdId in Dynatrace: $it")
                reportValue("householdId", it)
                leaveAction()
            }
        }
        preferenceUtils.getString("msisdn")?.let {
            // Only the sha256 hash of the msisdn is logged and reported. The household and
            // customer ids go out exactly as read.
            val userHash = sha256(it)
            Logger.log("Log userHash in Dynatrace: $userHash")
            Dynatrace.enterAction("mobileSimLogin").apply {
                reportValue("userHash", userHash)
                leaveAction()
            }
        }
        preferenceUtils.getString("ECARE_CUSTOMER_ID")?.let {
            Dynatrace.enterAction("mobileEcareLogin").apply {
                Logger.log("Log customerId in Dynatrace: $it")
                reportValue("customerId", it)
                leaveAction()
            }
        }
    }

}
