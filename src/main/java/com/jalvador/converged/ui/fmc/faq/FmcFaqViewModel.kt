/*
 * Loads FAQ content into fmcHelp, trying remote config first, then the cached copy, then a JSON
 * file bundled in assets. fetchFmcFaq posts loading on the caller's thread, does its work on
 * ioDispatcher, and switches to mainDispatcher for each later LiveData write. All coroutines share
 * one SupervisorJob that onCleared cancels, so pending writes stop once the view model is cleared.
 */
package com.jalvador.converged.ui.fmc.faq

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.converged.api.DashboardCache
import com.google.gson.Gson
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.fmc.faq.model.FmcHelp
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.loadFileFromAssets
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FmcFaqViewModel(
    application: Application,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val cacheRepository: DashboardCache,
    private val sharedPreferences: IPreferenceUtils
) : AndroidViewModel(application) {
    companion object {
    private const val FMC_DEFAULT_FAQ = "fmc_faq.json"
    }

    var fmcHelp: MutableLiveData<Resource<FmcHelp>> = MutableLiveData()

    private val job = SupervisorJob()
    /**
     * Because the job is a SupervisorJob, one failed child coroutine does not cancel the others.
     */
    private val scope = CoroutineScope(ioDispatcher + job)

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    fun fetchFmcFaq() {
        // This assigns value directly, so fetchFmcFaq must be called on the main thread.
        fmcHelp.value = Resource.loading()
        scope.launch {
            RemoteConfigHelper.getInstance().getFmcFaq {
                // Any status other than SUCCESS takes the fallback path. A successful result is
                // cached before it is published, and its data must be non-null, or the !! throws.
                if (it.status == Resource.Status.SUCCESS) {
                    cacheRepository.setFmcHelp(it.data!!)
                    scope.launch(mainDispatcher) {
                        fmcHelp.value = it
                    }
                } else {
                // Fall back to the cached FAQ, or the bundled asset if nothing is cached
                val cacheResponse = cacheRepository.getFmcHelp().value
                scope.launch(mainDispatcher) {
                    if (cacheResponse != null) {
                        fmcHelp.value = Resource.success(cacheResponse)
                        } else {
                        // The asset is read and parsed inside this main-dispatcher coroutine, and
                        // the result is published as success, the same as a cached copy.
                        val jsonString = loadFileFromAssets(getApplication(), FMC_DEFAULT_FAQ)
                        val gson = Gson()
                        val help = gson.fromJson(jsonString, FmcHelp::class.java)
                        fmcHelp.value = Resource.success(help)
                    }
                }
            }
        }
    }
    }

    /**
     * Both sign-in checks read stored flags and report false when the flag was never saved.
     */
    fun isCableSignedIn() = sharedPreferences.getBoolean("ADDED_CABLE_ACCOUNT", false)

    fun isMobileSignedIn() = sharedPreferences.getBoolean("ADDED_MOBILE_ACCOUNT", false)
}
