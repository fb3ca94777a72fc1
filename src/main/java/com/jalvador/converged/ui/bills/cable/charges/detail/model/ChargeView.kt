/*
 * Holds one charge line (a Long date, a description and an amount) and parcels it by hand. Date,
 * description and amount are written and read in the same order. ChargeDetailView calls these
 * methods directly for each entry in its charges list, so this order is also part of that parcel's
 * layout.
 */
package com.jalvador.converged.ui.bills.cable.charges.detail.model

import android.os.Parcel
import android.os.Parcelable

data class ChargeView(
    val date: Long,
    val description: String,
    val amount: Double
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(date)
            writeString(description)
            writeDouble(amount)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargeView> {
        override fun createFromParcel(parcel: Parcel): ChargeView {
            with(parcel) {
                val date = readLong()
                val description = readString()!!
                val amount = readDouble()
                return ChargeView(
                    date = date,
                    description = description,
                    amount = amount
                )
            }
        }

        override fun newArray(size: Int): Array<ChargeView?> {
            return arrayOfNulls(size)
        }
    }
}
