package com.jalvador.converged.model.mobile.spendcap

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Address information of a customer.
 */

class AddressCustomerInfo() : Parcelable {

    /**
     * Address ID
     */
    @Expose
    var addressId: String? = null

    /**
     * Number of the customer address
     */
    @Expose
    @SerializedName("address1")
    var addressNumber: String? = null

    /**
     * Address line 2
     */
    @Expose
    var address2: String? = null

    /**
     * Street name
     */
    @Expose
    @SerializedName("address3")
    var addressStreet: String? = null

    /**
     * Address line 4
     */
    @Expose
    var address4: String? = null

    /**
     * Town name
     */
    @Expose
    @SerializedName("address5")
    var addressTown: String? = null

    /**
     * County name
     */
    @Expose
    @SerializedName("address6")
    var addressCounty: String? = null

    /**
     * Address line 7
     */
    @Expose
    var address7: String? = null

    /**
     * Address line 8
     */
    @Expose
    var address8: String? = null

    /**
     * Address line 9
     */
    @Expose
    var address9: String? = null

    /**
     * Address line 10
     */
    @Expose
    var address10: String? = null

    /**
     * Address line 11
     */
    @Expose
    var address11: String? = null

    /**
     * Address line 12
     */
    @Expose
    var address12: String? = null

    /**
     * Post code
     */
    @Expose
    var postCode: String? = null

    /**
     * Address type
     */
    @Expose
    var addressType: String? = null

    /**
     * Two addresses are equal when number, street, town, county and post code match ignoring case.
     * Null counts as empty, so null and "" match. Id, type and the other address lines are not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AddressCustomerInfo) {
            (this.addressNumber ?: "").equals(other.addressNumber ?: "", true)
                    && (this.addressStreet ?: "").equals(other.addressStreet ?: "", true)
                    && (this.addressTown ?: "").equals(other.addressTown ?: "", true)
                    && (this.addressCounty ?: "").equals(other.addressCounty ?: "", true)
                    && (this.postCode ?: "").equals(other.postCode ?: "", true)
        } else {
            // For anything that is not an AddressCustomerInfo, including null, this falls back to
            // identity, which is false here.
            super.equals(other)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes one int only. Any change here must be mirrored by the read in CREATOR.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressCustomerInfo> {
        override fun createFromParcel(parcel: Parcel): AddressCustomerInfo {
            // Consumes the single int that writeToParcel writes, keeping the parcel position in
            // step with the writer.
            parcel.readInt()
            return AddressCustomerInfo()
        }

        override fun newArray(size: Int): Array<AddressCustomerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
