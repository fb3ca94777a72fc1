/*
 * Holds an offerings reply for Realm: the VMData fields it overrides plus a list of offerings.
 */
package com.jalvador.converged.model.mobile.offerings

import com.jalvador.converged.model.mobile.common.VMData
import io.realm.RealmList
import io.realm.annotations.RealmClass

/**
 * stateCode defaults to an empty string rather than null, and offerings starts as an empty,
 * unmanaged RealmList until Realm manages the object.
 */
@RealmClass
open class OfferingsResponse(
    override var msisdn: String? = null,
    override var version: String? = null,
    override var stateCode: String = "",
    override var errorID: String? = null,
    override var origin: String? = null,
    override var clientIP: String? = null,
    override var token: String? = null,
    var offerings: RealmList<Offering> = RealmList()
) : VMData
