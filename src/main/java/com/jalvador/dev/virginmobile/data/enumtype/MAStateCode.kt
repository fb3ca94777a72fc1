/*
 * Maps response state code strings to cases ignoring case by upper-casing the input, so
 * "expired_token" gives TokenExpired and unmatched codes give Unknown. Case names differ from
 * their codes: "HARD_STOP" gives HardKill and "NO_CARD" gives CardMissing.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MAStateCode(val code: String) {
    OK("OK"),
    AuthNetwork("AUTH_FAIL_NETWORK"),
    AuthId("AUTH_FAIL_ID"),
    AuthLocked("AUTH_FAIL_LOCKED"),
    TokenFail("TOKEN_FAIL"),
    TokenExpired("EXPIRED_TOKEN"),
    CardMissing("NO_CARD"),
    CardExpired("CARD_EXPIRED"),
    CvvFail("INVALID_CVV"),
    CvvLocked("CVV_ATTEMPTS_EXCEEDED"),
    PaymentDeclined("PAYMENT_DECLINED"),
    Blacklisted("BLACKLISTED"),
    NoCredit("NO_CREDIT"),
    Maintenance("MAINTENANCE"),
    Error("ERROR"),
    HardKill("HARD_STOP"),
    ChangeQueued("CHANGE_QUEUED"),
    Unknown("UNKNOWN");

    /**
     * True only for OK, so every other case, Unknown included, counts as not OK.
     */
    val isOK: Boolean get() = this == OK

    companion object {
        private val map = values().associateBy(MAStateCode::code)
        fun from(code: String) = map[code.toUpperCase()] ?: Unknown
    }

}
