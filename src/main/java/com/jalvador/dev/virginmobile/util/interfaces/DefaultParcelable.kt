package com.jalvador.dev.virginmobile.util.interfaces

import android.os.Parcel
import android.os.Parcelable

/**
 * This interface provides a default android.os.Parcelable.Creator<T> and describeContents implementation. Note
 * that you're still required to provide day to day implementation of ::writeToParcel by yourself.
 */

interface DefaultParcelable : Parcelable {

    /**
     * Default implementation of [Parcelable.describeContents].
     */
    override fun describeContents() = 0

    /**
     * Factory object for creating parcelable default implementations
     */
    companion object {

        /**
         * Create a creator type Parcel.Creator<T> with a pure function that creates the
         * parcelable instances.
         *
         * @param create Function that creates [T] item, type of Parcelable
         * @return [T] filled parcelable creator.
         */

        inline fun <reified T: Any> create(
            crossinline create: (Parcel) -> T)
                :Parcelable.Creator<T> {
            // The create lambda is crossinline because it is called from inside this anonymous
            // Creator rather than from the inline function body.
            return object : Parcelable.Creator<T> {
                override fun createFromParcel(source: Parcel) = create(source)

                override fun newArray(size: Int): Array<T?> = arrayOfNulls<T>(size)
            }
        }
    }
}
