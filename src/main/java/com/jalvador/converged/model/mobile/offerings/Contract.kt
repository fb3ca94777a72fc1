/*
 * Holds a contract duration as text that Realm can store and Android can pass through a Parcel.
 * Writing and reading move the one string in the same order, so a parcel always round-trips the
 * value.
 */
package com.jalvador.converged.model.mobile.offerings

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class Contract(
    var durationValue: String = ""
) : Parcelable, RealmModel {

    // A missing value in the parcel falls back to an empty duration
    constructor(parcel: Parcel) : this(parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(durationValue)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up this CREATOR to rebuild contracts and arrays of them from parcels.
     */
    companion object CREATOR : Parcelable.Creator<Contract> {
        override fun createFromParcel(parcel: Parcel): Contract = Contract(parcel)

        override fun newArray(size: Int): Array<Contract?> = arrayOfNulls(size)
    }
}
