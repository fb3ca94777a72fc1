/*
 * Describes an offering that Realm can store and that Android can pass between components as a
 * Parcelable. writeToParcel and the Parcel constructor work as a pair: each field is written and
 * read back in one fixed order, with each Specified flag packed into a single byte and the
 * contract list last. CREATOR hands the Parcel constructor to the framework.
 */
package com.jalvador.converged.model.mobile.offerings

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class PrimaryOffering(
    var offeringId: OfferingId? = null,
    var offeringName: String = "",
    var offeringNameShort: String? = null,
    var effectiveDate: String = "",
    var effectiveDateSpecified: Boolean = false,
    var expireDate: String = "",
    var expireDateSpecified: Boolean = false,
    var monthlyCost: Int = 0,
    var monthlyCostSpecified: Boolean = false,
    var oneTimeCost: Int = 0,
    var oneTimeCostSpecified: Boolean = false,
    var contract: RealmList<Contract> = RealmList()
) : RealmModel, Parcelable
{
    // Reads values in exactly the order writeToParcel writes them, so a null string for a non-null
    // field becomes empty.
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(OfferingId::class.java.classLoader),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        RealmList<Contract>()
    ) {
        // A null list from the parcel leaves contract empty.
        contract.addAll(parcel.createTypedArrayList(Contract.CREATOR).orEmpty())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(offeringId, flags)
        parcel.writeString(offeringName)
        parcel.writeString(offeringNameShort)
        parcel.writeString(effectiveDate)
        // Written as 1 or 0, and the reader treats any non-zero byte as true.
        parcel.writeByte(if (effectiveDateSpecified) 1 else 0)
        parcel.writeString(expireDate)
        parcel.writeByte(if (expireDateSpecified) 1 else 0)
        parcel.writeInt(monthlyCost)
        parcel.writeByte(if (monthlyCostSpecified) 1 else 0)
        parcel.writeInt(oneTimeCost)
        parcel.writeByte(if (oneTimeCostSpecified) 1 else 0)
        parcel.writeTypedList(contract)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so Android finds it as the class's static creator.
    companion object CREATOR : Parcelable.Creator<PrimaryOffering> {
        override fun createFromParcel(parcel: Parcel): PrimaryOffering {
            return PrimaryOffering(parcel)
        }

        override fun newArray(size: Int): Array<PrimaryOffering?> {
            return arrayOfNulls(size)
        }
    }
}
