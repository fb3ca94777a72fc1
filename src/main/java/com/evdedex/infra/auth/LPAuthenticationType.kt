/*
 * Maps each authentication type to the integer stored for it, and byStorageValue, filled once when
 * the companion loads, turns a stored integer back into its type.
 */
package com.evdedex.infra.auth

import android.util.SparseArray

enum class LPAuthenticationType(val storageVal: Int) {
    SIGN_UP(0),
    UN_AUTH(1),
    AUTH(2);

    companion object {
        @JvmField
        val byStorageValue: SparseArray<LPAuthenticationType> = SparseArray(values().size)

        init {
            for (type in LPAuthenticationType.values()) {
                byStorageValue.put(type.storageVal, type)
            }
        }

    }
}
