package com.jalvador.converged.ui.accountpicker

import android.os.Parcelable

/**
 * It extends Parcelable so an implementation can be put into a Bundle.
 */
interface DismissListener : Parcelable {
    fun onDismiss()
}
