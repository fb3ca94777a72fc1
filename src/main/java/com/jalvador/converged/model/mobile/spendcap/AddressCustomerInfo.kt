/*
 * Holds a customer address that Gson maps from JSON, where addressNumber, addressStreet,
 * addressTown and addressCounty come from the keys address1, address3, address5 and address6.
 * Equality looks only at number, street, town, county and post code. It ignores case and treats
 * null the same as an empty string. hashCode folds case the same way, so equal addresses get equal
 * hashes. The object also goes through an Android Parcel: writeToParcel writes a leading int and
 * then all fifteen strings, and CREATOR reads them back in exactly the same order.
 */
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

    override fun equals(other: Any?): Boolean {
        // Each of the five fields is compared with ignoreCase after null becomes "", so a null
        // postCode equals an empty one, and "Dublin" equals "DUBLIN".
        return if (other is AddressCustomerInfo) {
            (this.addressNumber ?: "").equals(other.addressNumber ?: "", true)
                    && (this.addressStreet ?: "").equals(other.addressStreet ?: "", true)
                    && (this.addressTown ?: "").equals(other.addressTown ?: "", true)
                    && (this.addressCounty ?: "").equals(other.addressCounty ?: "", true)
                    && (this.postCode ?: "").equals(other.postCode ?: "", true)
        } else {
            // For any other type, including null, this falls back to identity equality, so the
            // result is false.
            super.equals(other)
        }
    }

    /**
     * Only the five fields used by equals feed the hash, combined with a multiplier of 31;
     * including addressId or the other lines would break the rule that equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = foldedHash(addressNumber)
        result = 31 * result + foldedHash(addressStreet)
        result = 31 * result + foldedHash(addressTown)
        result = 31 * result + foldedHash(addressCounty)
        result = 31 * result + foldedHash(postCode)
        return result
    }

    /**
     * Each char is mapped to upper then lower case before hashing, which matches how ignoreCase
     * treats chars as equal; for example "Ab" gives 31*97+98 = 3105, the same as "ab", and null or
     * "" give 0.
     */
    private fun foldedHash(value: String?): Int {
        var h = 0
        for (c in value ?: "") {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(c)).hashCode()
        }
        return h
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes one int followed by every field. Any change here must be mirrored by the read in CREATOR.
        parcel.writeInt(1)
        // The order here is the numeric address-line order, with renamed fields sitting in their
        // line slots; createFromParcel depends on it.
        parcel.writeString(addressId)
        parcel.writeString(addressNumber)
        parcel.writeString(address2)
        parcel.writeString(addressStreet)
        parcel.writeString(address4)
        parcel.writeString(addressTown)
        parcel.writeString(addressCounty)
        parcel.writeString(address7)
        parcel.writeString(address8)
        parcel.writeString(address9)
        parcel.writeString(address10)
        parcel.writeString(address11)
        parcel.writeString(address12)
        parcel.writeString(postCode)
        parcel.writeString(addressType)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<AddressCustomerInfo> {
        override fun createFromParcel(parcel: Parcel): AddressCustomerInfo {
            // Consumes the int and the fields that writeToParcel writes, keeping the parcel position in
            // step with the writer.
            parcel.readInt()
            // readString returns null where a null was written, so empty fields come back as null.
            return AddressCustomerInfo().apply {
                addressId = parcel.readString()
                addressNumber = parcel.readString()
                address2 = parcel.readString()
                addressStreet = parcel.readString()
                address4 = parcel.readString()
                addressTown = parcel.readString()
                addressCounty = parcel.readString()
                address7 = parcel.readString()
                address8 = parcel.readString()
                address9 = parcel.readString()
                address10 = parcel.readString()
                address11 = parcel.readString()
                address12 = parcel.readString()
                postCode = parcel.readString()
                addressType = parcel.readString()
            }
        }

        /**
         * The Parcel machinery uses this when reading arrays of this type.
         */
        override fun newArray(size: Int): Array<AddressCustomerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
