/*
 * Pairs an offering key with a purchase sequence; @Parcelize generates the parcel code, and Realm
 * can store it.
 */
package com.jalvador.converged.model.mobile.offerings

import android.os.Parcelable
import io.realm.RealmModel
import io.realm.annotations.RealmClass
import kotlinx.parcelize.Parcelize

@Parcelize
@RealmClass
open class OfferingId(
    var offeringkey: String? = null,
    var purchaseSeq: String? = null
) : Parcelable, RealmModel
