package com.jalvador.converged.model.mobile.spendcap

import io.realm.RealmModel

/**
 * Stored entry of a subscription (msisdn) with a timestamp.
 */

open class SpendCapEntry(var msisdn: String? = null, var timeStampMillis: Long? = null) : RealmModel
