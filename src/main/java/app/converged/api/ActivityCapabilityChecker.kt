/*
 * Declares an availability check for an Activity whose nullable result goes into caller-supplied
 * LiveData.
 */
package app.converged.api

import androidx.lifecycle.MutableLiveData

interface ActivityCapabilityChecker {
    fun checkAvailability(activity: android.app.Activity, liveData: MutableLiveData<Boolean?>)
}
