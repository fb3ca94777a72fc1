/*
 * Extends Parcelable so that callers can pass an implementation through the fragment's Bundle
 * arguments; the fragment calls onSubmit after a successful subscription.
 */
package com.jalvador.converged.ui.status

import android.os.Parcelable
import android.widget.CompoundButton

interface SMSUpdatesListener: Parcelable {
    fun onClick(button: CompoundButton, isSubscribing: Boolean, subscriptionId: String?, outageId: String?)
    fun onSubmit(success: Boolean, outageId: String, mobileNumber: String, eventSubscriptionID: String?)
}
