/*
 * Models the kinds of allowance as a sealed set, each fixing a drawable and optional analytics and
 * event names, and each made Parcelable by hand. The companion factory picks the kind from an id
 * prefix. Each data subclass writes name then info and reads them back in the same order. Default
 * carries no data and always unparcels to the same singleton.
 */
package com.jalvador.converged.model.mobile.balance

import android.os.Parcel
import android.os.Parcelable

import com.jalvador.android.youraccount.R

/**
 * Subclasses fix drawable, analytics and eventName. Default and Inclusive set no analytics, and
 * only Rollover sets an eventName.
 */
sealed class SealedAllowance(val title: String = "", val description: String? = null, val drawable: Int, val analytics: String? = null, val eventName: String? = null ) : Parcelable {
    object Default: SealedAllowance(drawable = R.drawable.gradient_dot_blue) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // A placeholder int is written so that createFromParcel has one value to read back,
            // which keeps the parcel position in step.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Default> {
            override fun createFromParcel(parcel: Parcel): Default {
                parcel.readInt()
                return Default
            }

            override fun newArray(size: Int): Array<Default?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * name and info are also passed up as the base title and description, and data-class equality
     * compares only these two values.
     */
    data class Inclusive(val name: String, val info: String?): SealedAllowance(name, info, R.drawable.gradient_dot_purple) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The write order must match createFromParcel, with name first and then info.
            out.writeString(name)
            out.writeString(info)
        }

        companion object CREATOR: Parcelable.Creator<Inclusive> {
            override fun createFromParcel(parcel: Parcel): Inclusive {
                // name was written from a non-null String, so the !! holds for parcels this class
                // wrote; a null in that slot throws.
                return Inclusive(parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<Inclusive?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Promotions sets analytics but no eventName.
     */
    data class Promotions(val name: String, val info: String?): SealedAllowance(name, info, R.drawable.gradient_dot_pink, "Mobile_Data_Allowance_Breakdown_Promo_Popup") {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeString(info)
        }

        companion object CREATOR: Parcelable.Creator<Promotions> {
            override fun createFromParcel(parcel: Parcel): Promotions {
                return Promotions(parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<Promotions?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Rollover is the only kind that also passes an eventName.
     */
    data class Rollover(val name: String, val info: String?): SealedAllowance(name, info, R.drawable.gradient_dot_green,"Mobile_Data_Allowance_Breakdown_Rollover_Popup", "Mobile_Data_Allowance_Breakdown_RO_Okay") {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeString(info)
        }

        companion object CREATOR: Parcelable.Creator<Rollover> {
            override fun createFromParcel(parcel: Parcel): Rollover {
                return Rollover(parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<Rollover?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * AddOn is selected by the "BOLT" id prefix in the factory, not by an "ADD" prefix.
     */
    data class AddOn(val name: String, val info: String?): SealedAllowance(name, info, R.drawable.gradient_dot_yellow, "Mobile_Data_Allowance_Breakdown_Addon_Popup") {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeString(info)
        }

        companion object CREATOR: Parcelable.Creator<AddOn> {
            override fun createFromParcel(parcel: Parcel): AddOn {
                return AddOn(parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<AddOn?> {
                return arrayOfNulls(size)
            }
        }
    }


    companion object Factory {
        /**
         * Prefix checks are case-sensitive and tried in order. For example, "ROLL_5GB" yields
         * Rollover with the given title and description, while null or "roll1" fall through to
         * Default, which drops the title and description.
         */
        fun createAllowance(id: String?, title: String, description: String?): SealedAllowance {
            return when {
                id == null ->  SealedAllowance.Default
                id.startsWith("INCL") -> SealedAllowance.Inclusive(title, description)
                id.startsWith("PROM") -> SealedAllowance.Promotions(title, description)
                id.startsWith("ROLL") -> SealedAllowance.Rollover(title, description)
                id.startsWith("BOLT") -> SealedAllowance.AddOn(title, description)
                else -> SealedAllowance.Default
            }
        }
    }
}
