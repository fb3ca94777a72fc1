/*
 * Holds the details screen's navigation arguments and converts them to and from a Bundle, using
 * the property names as keys. fromBundle throws IllegalArgumentException when "url" is missing or
 * null, or when "drawable" is missing. A missing "serviceName" becomes null and a missing "isTv2"
 * becomes false, the same as the constructor defaults.
 */
package com.jalvador.converged.ui.cablehome

import android.os.Bundle
import androidx.navigation.NavArgs

data class CablePackageDetailsFragmentArgs(
        val serviceName: String? = null,
        val url: String,
        val drawable: Int,
        val isTv2: Boolean = false
) : NavArgs {
    /**
     * The keys written here must match the ones fromBundle reads back.
     */
    fun toBundle() = Bundle().apply {
        putString("serviceName", this@CablePackageDetailsFragmentArgs.serviceName)
        putString("url", this@CablePackageDetailsFragmentArgs.url)
        putInt("drawable", this@CablePackageDetailsFragmentArgs.drawable)
        putBoolean("isTv2", this@CablePackageDetailsFragmentArgs.isTv2)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CablePackageDetailsFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.setClassLoader(CablePackageDetailsFragmentArgs::class.java.classLoader)
            with(bundle) {
                return CablePackageDetailsFragmentArgs(
                        if (containsKey("serviceName")) getString(
                                "serviceName"
                        ) else null,
                        if (containsKey("url")) getString("url")
                                ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.") else throw IllegalArgumentException(
                                "Required argument \"url\" is missing and does not have an android:defaultValue"
                        ),
                        if (containsKey("drawable")) getInt("drawable") else throw IllegalArgumentException(
                                "Required argument \"drawable\" is missing and does not have an android:defaultValue"
                        ),
                        if (containsKey("isTv2")) getBoolean("isTv2") else false
                )
            }
        }
    }
}
