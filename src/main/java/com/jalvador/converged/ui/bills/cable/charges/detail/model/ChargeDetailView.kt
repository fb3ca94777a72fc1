/*
 * Holds the data for a charge detail screen and makes it Parcelable by hand, so it can be passed
 * through Android parcels. writeToParcel writes the fields in a fixed order, and createFromParcel
 * reads them back in exactly that order. The charges list is written as a count followed by each
 * ChargeView's own fields. Any change to the fields must update both methods together, or reading
 * will misalign.
 */
package com.jalvador.converged.ui.bills.cable.charges.detail.model

import android.os.Parcel
import android.os.Parcelable
import com.jalvador.converged.ui.bills.cable.charges.UpcomingChargesFragment

data class ChargeDetailView(
    var toolbarTitle: String = "",
    var message: String = "",
    var totalAmount: Double = 0.0,
    var description: String = "",
    var cost: String = "",
    var type: UpcomingChargesFragment.UpcomingChargeTypes = UpcomingChargesFragment.UpcomingChargeTypes.OTHERS,
    var charges: List<ChargeView> = emptyList(),
    var showReadMore: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(toolbarTitle)
            writeString(message)
            writeDouble(totalAmount)
            writeString(description)
            writeString(cost)
            // The enum goes in by its constant name, and valueOf at read time throws
            // IllegalArgumentException if that name no longer exists.
            writeString(type.name)
            // A length prefix tells the reader how many ChargeView records follow; for example,
            // two charges write 2, then two date/description/amount groups.
            writeInt(charges.size)
            charges.forEach { charge ->
                charge.writeToParcel(parcel, flags)
            }
            // A Parcel has no boolean write here, so true becomes 1 and false becomes 0, and
            // reading treats any nonzero value as true.
            writeInt(if (showReadMore) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargeDetailView> {
        override fun createFromParcel(parcel: Parcel): ChargeDetailView {
            with(parcel) {
                // The !! relies on writeToParcel having written a non-null String, which the
                // non-null field types ensure.
                val toolbarTitle = readString()!!
                val message = readString()!!
                val totalAmount = readDouble()
                val description = readString()!!
                val cost = readString()!!
                val type =
                    UpcomingChargesFragment.UpcomingChargeTypes.valueOf(readString()!!)
                val size = readInt()
                val charges = ArrayList<ChargeView>(size)
                var i = 0
                // Reads exactly size nested records, which leaves the parcel positioned at the
                // showReadMore int.
                while (i != size) {
                    charges.add(ChargeView.CREATOR.createFromParcel(parcel))
                    i++
                }
                val showReadMore = readInt() != 0
                return ChargeDetailView(
                    toolbarTitle = toolbarTitle,
                    message = message,
                    totalAmount = totalAmount,
                    description = description,
                    cost = cost,
                    type = type,
                    charges = charges,
                    showReadMore = showReadMore
                )
            }
        }

        override fun newArray(size: Int): Array<ChargeDetailView?> {
            return arrayOfNulls(size)
        }
    }
}
