/*
 * Runs the mobile (MSISDN-based) sign-in and related checks, reporting results through the public
 * LiveData fields. mobileLoginRequest posts a loading state on the caller's thread, then calls the
 * login repository on the IO scope. On success it writes session flags to preferences, stores the
 * auth data in Realm and publishes the response from the UI scope. On failure it routes the
 * response to mobileAuthLiveData or to the shared ErrorLiveData, depending on the error code. The
 * MFA and SIM checks hand their LiveData to repositories instead of returning a value.
 */
package com.jalvador.converged.ui.landing

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.events.AnalyticsTracker
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.mainactivity.getMobileLoginHttpHeaders
import io.realm.Realm
import io.realm.exceptions.RealmFileException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger

class MobileSigninFragmentViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    private val loginRepo = dependencyInjector.getLoginRepository(false)
    private val deviceRepo = dependencyInjector.getDeviceRepository()
    private val loginDao = dependencyInjector.getLoginDao()
    private val sharedPreferences = dependencyInjector.getPreferencesUtils()
    private val simInfoRepo = dependencyInjector.getSimInfoRepo()
    private val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())
    private val mfaDeployRepo = dependencyInjector.getMfaDeployRepo()

    var mobileAuthLiveData = MutableLiveData<Resource<MobileAuthData>>()

    var simInfoLiveData = MutableLiveData<Boolean>()

    var isMfaLiveData = MutableLiveData<Boolean?>()

    fun checkAuthenticationMethod(activity: Activity) {
       mfaDeployRepo.checkAvailability(activity, isMfaLiveData)
    }

    /**
     * A null value writes nothing, so any previously stored "IS_MFA" value stays as it was.
     */
    fun persistAuthenticationMethod(isMfa: Boolean?) {
        ioScope.launch {
            isMfa?.let {
                sharedPreferences.putBoolean("IS_MFA", it)
            }
        }
    }

    fun mobileLoginRequest(msisdn: String = "") {
        val mobileLoginData = getMobileLoginHttpHeaders(msisdn, deviceRepo.getDeviceId())

        // This sets the value directly, which LiveData allows only on the main thread, so callers
        // must invoke this method from the main thread.
        mobileAuthLiveData.value = Resource.loading()

        ioScope.launch {
            val response = loginRepo.requestMobileSignIn(mobileLoginData)
            if (response.isSuccessful) {
                val mobileAuthData = response.body()!!
                sharedPreferences.putBoolean("IS_MOBILE_AUTH_EXPIRED", false)
                sharedPreferences.putString("msisdn", msisdn)
                sharedPreferences.putString("account_type", "mobile")
                sharedPreferences.putBoolean("ADDED_MOBILE_ACCOUNT", true)
                sharedPreferences.putBoolean("MOBILE_AUTH_SUCCESS", true)

                try {
                    loginDao.insertItem(mobileAuthData)
                } catch (exception: RealmFileException) {
                    // Unreadable Realm file: delete it, re-create Realm and retry the save
                    Logger.logError(exception)
                    Logger.log("DELETE REALM")
                    // Deleting the default configuration's file drops everything in that Realm,
                    // not just login data. If the retried insert throws too, nothing here catches
                    // it.
                    Realm.getDefaultConfiguration()?.let { Realm.deleteRealm(it) }
                    Logger.log("RE-INIT REALM")
                    JalvaDorApp.instance.initRealm()
                    loginDao.insertItem(mobileAuthData)
                }
                // The coroutine is running on the IO dispatcher, so the result is switched to the
                // UI scope before LiveData is updated.
                uiScope.launch {
                    mobileAuthLiveData.value = response
                }

                AnalyticsTracker.logDynatraceAction(
                    "mobile.signin.success",
                    null
                )
                AnalyticsTracker.setUserIdentifiers()
                AnalyticsTracker.logLogin("sim", "mobile", "primary")


            } else {
                uiScope.launch {
                    // NO_INTERNET and every unlisted code reach mobileAuthLiveData. The listed
                    // codes go only to ErrorLiveData, so for them mobileAuthLiveData keeps the
                    // loading state set earlier.
                    when (response.errorCode()) {
                        ErrorCode.NO_INTERNET -> this@MobileSigninFragmentViewModel.mobileAuthLiveData.value =
                            response
                        ErrorCode.EXPIRED ,
                        ErrorCode.AUTH_FAIL_NETWORK, ErrorCode.AUTH_FAIL_ID, ErrorCode.ERROR1008, ErrorCode.SUSPENDED, ErrorCode.HTTP401 ->
                            ErrorLiveData.setError(
                                response
                            )
                        else -> this@MobileSigninFragmentViewModel.mobileAuthLiveData.value =
                            response
                    }
                }
            }
        }
    }

    /**
     * Returns nothing; the repository receives simInfoLiveData and any result reaches observers
     * through it.
     */
    fun simCarrierInfo(mccMncSim: String, operatorNameSim: String, mccMncNetwork: String) {
        ioScope.launch {
            simInfoRepo.fetchStatus(mccMncSim, operatorNameSim, mccMncNetwork, simInfoLiveData)
        }
    }

    fun trackSignin() {

    }
}
