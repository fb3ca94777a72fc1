package com.jalvador.converged.model.mobile.spendcap

import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * Stored entry of a subscription (msisdn) with a timestamp.
 */

@RealmClass
open class SpendCapEntry(var msisdn: String? = null, var timeStampMillis: Long? = null) : RealmModel
