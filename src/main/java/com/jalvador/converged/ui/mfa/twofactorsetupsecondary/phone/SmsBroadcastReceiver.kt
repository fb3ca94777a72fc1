/*
 * Joins the bodies of every SMS part in a received intent and hands the joined text to the
 * registered listener, but only when it is all digits. The last joined text stays in smsCode,
 * numeric or not, until resetSmsCode clears it.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony

class SmsBroadcastReceiver : BroadcastReceiver() {

    interface SmsListener {
        fun onSmsReceived(smsCode: String?)
    }

    private var smsListener: SmsListener? = null
    var smsCode: String = ""

    /**
     * Empty text is rejected, so an intent without message text never reaches the listener. For
     * example, "123456" passes and "Code 123" fails.
     */
    private fun isNumeric(code: String): Boolean {
        if (code.isEmpty()) {
            return false
        }
        for (ch in code) {
            if (!Character.isDigit(ch)) {
                return false
            }
        }
        return true
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val smsMessages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
        var smsCode = ""
        for (sms in smsMessages) {
            sms.displayOriginatingAddress
            val messageBody = sms.messageBody
            // Parts of a multipart message are joined in order, so "12" and "34" give "1234".
            smsCode = "$smsCode$messageBody"
        }
        this.smsCode = smsCode
        if (isNumeric(smsCode)) {
            // With no listener set, the code is stored but not delivered.
            smsListener?.onSmsReceived(this.smsCode)
        }
    }

    fun resetSmsCode() {
        smsCode = ""
    }

    fun setSmsListener(listener: SmsListener) {
        this.smsListener = listener
    }
}
