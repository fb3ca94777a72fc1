package com.jalvador.converged.model.mobile.spendcap

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

/**
 * Request body with information of a customer.
 */

open class CustomerInfoRequestBody() : Parcelable {

    /**
     * Address
     */
    @Expose
    var address: AddressCustomerInfo? = null

    /**
     * IP of client
     */
    @Expose
    var clientIP: String? = null

    /**
     * ID of the customer
     */
    @Expose
    var custId: String? = null

    /**
     * New contact e-mail address
     */
    @Expose
    var newContactEmail: String? = null

    /**
     * New contact number
     */
    @Expose
    var newContactNumber: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading int is written, followed by the fields. createFromParcel must read exactly the
        // same values in the same order.
        parcel.writeInt(1)
        parcel.writeValue(address)
        parcel.writeString(clientIP)
        parcel.writeString(custId)
        parcel.writeString(newContactEmail)
        parcel.writeString(newContactNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerInfoRequestBody> {
        override fun createFromParcel(parcel: Parcel): CustomerInfoRequestBody {
            // Reads back the int and fields written above so later reads on the same parcel stay aligned.
            parcel.readInt()
            val body = CustomerInfoRequestBody()
            body.address = parcel.readValue(AddressCustomerInfo::class.java.classLoader) as? AddressCustomerInfo
            body.clientIP = parcel.readString()
            body.custId = parcel.readString()
            body.newContactEmail = parcel.readString()
            body.newContactNumber = parcel.readString()
            return body;
        }

        override fun newArray(size: Int): Array<CustomerInfoRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}
