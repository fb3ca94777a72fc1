/*
 * Status check that reports its boolean result through the supplied LiveData.
 */
package app.converged.api

import androidx.lifecycle.MutableLiveData

interface StatusCallbackApi {
    fun fetchStatus(
        account: String,
        statusCheckKey: String,
        url: String,
        liveData: MutableLiveData<Boolean>
    )
}
