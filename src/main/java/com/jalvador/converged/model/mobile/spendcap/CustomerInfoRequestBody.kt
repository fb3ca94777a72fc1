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
        // Only a single int is written. createFromParcel must read exactly the same values in the
        // same order.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerInfoRequestBody> {
        override fun createFromParcel(parcel: Parcel): CustomerInfoRequestBody {
            // Reads back the one int written above so later reads on the same parcel stay aligned.
            parcel.readInt()
            return CustomerInfoRequestBody();
        }

        override fun newArray(size: Int): Array<CustomerInfoRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}
